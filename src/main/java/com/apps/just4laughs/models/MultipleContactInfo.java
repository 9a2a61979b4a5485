package com.apps.just4laughs.models;

/**
 * One number of a contact and its label (Home, Mobile, Work, ...).
 */
public class MultipleContactInfo {

    private String number;

    /**
     * The label as text, such as Home or Mobile.
     */
    private String numberType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }
}
