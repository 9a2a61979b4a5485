/*
 * Holds the three texts of an alert: title, subtitle and button label, each with a getter and
 * setter.
 */
package com.apps.just4laughs.models;

public class RechargeBalanceAlert {

    private String alertTitle;
    private String alertSubtitle;
    private String alertbuttontext;

    /**
     * Accessor names use a lower-case "title" and "subtitle" while the fields are alertTitle and
     * alertSubtitle; each getter and setter still maps to its matching field.
     */
    public String getAlerttitle() {
        return alertTitle;
    }

    public void setAlerttitle(String alerttitle) {
        this.alertTitle = alerttitle;
    }

    public String getAlertsubtitle() {
        return alertSubtitle;
    }

    public void setAlertsubtitle(String alertsubtitle) {
        this.alertSubtitle = alertsubtitle;
    }

    /**
     * Unlike the other two, this field's name matches its accessors' casing exactly.
     */
    public String getAlertbuttontext() {
        return alertbuttontext;
    }

    public void setAlertbuttontext(String alertbuttontext) {
        this.alertbuttontext = alertbuttontext;
    }
}
