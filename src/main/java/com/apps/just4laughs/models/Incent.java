/*
 * Holds the button text, page title, visibility flag and URL for an incentive page, with a getter
 * and setter for each and a toString.
 */
package com.apps.just4laughs.models;

public class Incent {

    private String incentButtonText;


    private String incentPageTitle;

    /**
     * showIncent is text, not a boolean, and reads as null until set, so callers compare strings
     * and handle null.
     */
    private String showIncent;

    /**
     * incentUrl is stored as given; its format is not validated here.
     */
    private String incentUrl;

    public String getIncentButtonText ()
    {
        return incentButtonText;
    }

    public void setIncentButtonText (String incentButtonText)
    {
        this.incentButtonText = incentButtonText;
    }

    public String getIncentPageTitle ()
    {
        return incentPageTitle;
    }

    public void setIncentPageTitle (String incentPageTitle)
    {
        this.incentPageTitle = incentPageTitle;
    }

    public String getShowIncent ()
    {
        return showIncent;
    }

    public void setShowIncent (String showIncent)
    {
        this.showIncent = showIncent;
    }

    public String getIncentUrl ()
    {
        return incentUrl;
    }

    public void setIncentUrl (String incentUrl)
    {
        this.incentUrl = incentUrl;
    }

    @Override
    public String toString()
    {
        // Prints all four fields; unset ones appear as "null".
        return "ClassPojo [incentButtonText = "+incentButtonText+", incentPageTitle = "+incentPageTitle+", showIncent = "+showIncent+", incentUrl = "+incentUrl+"]";
    }
}
