/*
 * Holds the display texts for the refer-and-earn screens: titles, subtitles, button labels, bottom
 * texts, share texts, win and lose messages, redeem text and a list of redeem options. Each value
 * has a plain getter and setter. Nothing is validated or defaulted, so an unset text reads as null
 * and the caller decides what to show. Several fields are declared beside their accessors rather
 * than at the top, which does not change how they behave.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

public class ReferAppMessages {

    private String refernearnButtonText;

    private String referNowTitleText;

    private String referNowSubtitleText;

    private String refernearnTitleText;

    private String redeemText;

    private String refernearnBottomButtonText;

    /**
     * showNewText is stored as a String even though it reads like a flag, so a check must compare
     * its text and handle null.
     */
    private String showNewText;

    public String getRefernearnWinText() {
        return refernearnWinText;
    }

    public void setRefernearnWinText(String refernearnWinText) {
        this.refernearnWinText = refernearnWinText;
    }

    /**
     * refernearnWinText and refernearnLoseText are separate values; choosing which to show is left
     * to the caller.
     */
    private String refernearnWinText;

    /**
     * Kept apart from refernearnShareText, so sharing a coupon and a general share can use
     * different wording.
     */
    private String referCouponShareText;

    public String getReferCouponShareText() {
        return referCouponShareText;
    }

    public void setReferCouponShareText(String referCouponShareText) {
        this.referCouponShareText = referCouponShareText;
    }

    public String getReferNowBottomText() {
        return referNowBottomText;
    }

    public void setReferNowBottomText(String referNowBottomText) {
        this.referNowBottomText = referNowBottomText;
    }

    public String getRefernEarnBottomText() {
        return refernEarnBottomText;
    }

    public void setRefernEarnBottomText(String refernEarnBottomText) {
        this.refernEarnBottomText = refernEarnBottomText;
    }

    /**
     * The two bottom texts differ in capitalisation (referNow versus refernEarn), so each accessor
     * name must be matched exactly.
     */
    private String referNowBottomText;
    private String refernEarnBottomText;

    public String getRefernearnShareText() {
        return refernearnShareText;
    }

    public void setRefernearnShareText(String refernearnShareText) {
        this.refernearnShareText = refernearnShareText;
    }

    private String refernearnShareText;

    public String getRefernearnLoseText() {
        return refernearnLoseText;
    }

    public void setRefernearnLoseText(String refernearnLoseText) {
        this.refernearnLoseText = refernearnLoseText;
    }

    private String refernearnLoseText;

    public ArrayList<String> getRedeemOptions() {
        return redeemOptions;
    }

    public void setRedeemOptions(ArrayList<String> redeemOptions) {
        this.redeemOptions = redeemOptions;
    }

    /**
     * The setter stores the given list and the getter returns that same reference, so a caller's
     * changes to it show up here too.
     */
    private ArrayList<String> redeemOptions;

    public String getReferNowSubtitleText() {
        return referNowSubtitleText;
    }

    public void setReferNowSubtitleText(String referNowSubtitleText) {
        this.referNowSubtitleText = referNowSubtitleText;
    }

    public String getReferNowTitleText() {
        return referNowTitleText;
    }

    public void setReferNowTitleText(String referNowTitleText) {
        this.referNowTitleText = referNowTitleText;
    }

    public String getRefernearnButtonText() {
        return refernearnButtonText;
    }

    public void setRefernearnButtonText(String refernearnButtonText) {
        this.refernearnButtonText = refernearnButtonText;
    }

    public String getRefernearnTitleText() {
        return refernearnTitleText;
    }

    public void setRefernearnTitleText(String refernearnTitleText) {
        this.refernearnTitleText = refernearnTitleText;
    }

    public String getRedeemText() {
        return redeemText;
    }

    public void setRedeemText(String redeemText) {
        this.redeemText = redeemText;
    }

    public String getRefernearnBottomButtonText() {
        return refernearnBottomButtonText;
    }

    public void setRefernearnBottomButtonText(String refernearnBottomButtonText) {
        this.refernearnBottomButtonText = refernearnBottomButtonText;
    }

    public String getShowNewText() {
        return showNewText;
    }

    public void setShowNewText(String showNewText) {
        // Assigns the text unchanged, with no trimming or null check.
        this.showNewText = showNewText;
    }

}
