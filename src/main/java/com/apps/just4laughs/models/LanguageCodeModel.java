/*
 * A plain holder with one private String per languages.json entry key. The first three fields have
 * a getter and a setter, and languageIsoCode has only a setter. Values are stored exactly as
 * given, with no checks or conversion, and each field stays null until it is set.
 */
package com.apps.just4laughs.models;

/**
 * One entry of the bundled languages.json: language code, display name, icon code and ISO code.
 */
public class LanguageCodeModel {

    private String languageCode;

    private String languageName;

    private String languageIconCode;

    private String languageIsoCode;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageIconCode() {
        return languageIconCode;
    }

    public void setLanguageIconCode(String languageIconCode) {
        this.languageIconCode = languageIconCode;
    }

    public void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }
}
