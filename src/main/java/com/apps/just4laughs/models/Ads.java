/*
 * Holds ad-related settings as plain strings, with a getter and setter for each and a toString
 * that prints them all.
 */
package com.apps.just4laughs.models;

public class Ads {

    private String creditScreenFooterText;


    /**
     * showAds is a String, not a boolean, so callers must compare its text; it reads as null until
     * set.
     */
    private String showAds;

    /**
     * nextAdNumber is also kept as text; any numeric use needs the caller to parse it and handle
     * null or non-numeric values.
     */
    private String nextAdNumber;

    private String creditScreenHeaderText;

    private String adVendor;

    public String getCreditScreenFooterText ()
    {
        return creditScreenFooterText;
    }

    public void setCreditScreenFooterText (String creditScreenFooterText)
    {
        this.creditScreenFooterText = creditScreenFooterText;
    }

    public String getShowAds ()
    {
        return showAds;
    }

    public void setShowAds (String showAds)
    {
        this.showAds = showAds;
    }

    public String getNextAdNumber ()
    {
        return nextAdNumber;
    }

    public void setNextAdNumber (String nextAdNumber)
    {
        this.nextAdNumber = nextAdNumber;
    }

    public String getCreditScreenHeaderText ()
    {
        return creditScreenHeaderText;
    }

    public void setCreditScreenHeaderText (String creditScreenHeaderText)
    {
        this.creditScreenHeaderText = creditScreenHeaderText;
    }

    public String getAdVendor ()
    {
        return adVendor;
    }

    public void setAdVendor (String adVendor)
    {
        this.adVendor = adVendor;
    }

    @Override
    public String toString()
    {
        // Null fields print as the text "null", so an unset value is still visible in the output.
        return "ClassPojo [creditScreenFooterText = "+creditScreenFooterText+", showAds = "+showAds+", nextAdNumber = "+nextAdNumber+", creditScreenHeaderText = "+creditScreenHeaderText+", adVendor = "+adVendor+"]";
    }
}
