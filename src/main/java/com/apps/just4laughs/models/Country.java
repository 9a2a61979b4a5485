package com.apps.just4laughs.models;

/**
 * One entry of the bundled countries.json: dial code (with "+", no spaces), name and ISO code.
 */
public class Country {

    /**
     * The dial code keeps its leading "+", so comparisons against a typed number must include it.
     */
    private String country_code;

    private String country_name;

    /**
     * Renaming any field breaks the match with its key in countries.json.
     */
    private String countryIsoCode;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }
}
