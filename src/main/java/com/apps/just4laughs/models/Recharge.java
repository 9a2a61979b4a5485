/*
 * Gathers the recharge screen's data in one object: balance and remaining minutes, paid-user
 * status, the pack list, the active pack and subscription, a trial offer, nested Ads and Incent
 * settings and several message texts. Flags such as isPaidUser and showBannerAd and amounts such
 * as creditBalance are strings, so callers parse or compare text. Nested objects and the packs
 * list are stored and returned by reference, so changes made through a getter affect this object.
 * Nothing is validated or defaulted; any unset field reads as null.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

public class Recharge {

    private String remainingMinutes;

    private Incent incent;

    /**
     * The list is null until set, so code that loops over packs must check for null first.
     */
    private ArrayList<Packs> packs;

    private String alertMsg;

    private ActivePack activePack;

    /**
     * isPaidUser is text, so a paid check compares strings and must handle null.
     */
    private String isPaidUser;

    private String creditBalance;

    private String operatorBillingText;

    public String getOperatorBillingText() {
        return operatorBillingText;
    }

    public void setOperatorBillingText(String operatorBillingText) {
        this.operatorBillingText = operatorBillingText;
    }

    public SubscriptionTrialOffer getSubscriptionTrialOffer() {
        return subscriptionTrialOffer;
    }

    public void setSubscriptionTrialOffer(SubscriptionTrialOffer subscriptionTrialOffer) {
        this.subscriptionTrialOffer = subscriptionTrialOffer;
    }

    /**
     * Declared below its accessors; Java resolves the field the same regardless of its position.
     */
    private SubscriptionTrialOffer subscriptionTrialOffer;

    public String getRemainingMinutes() {
        return remainingMinutes;
    }

    public void setRemainingMinutes(String remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    /**
     * ads carries its own showAds flag, which is separate from showBannerAd here; the two are
     * never reconciled.
     */
    private Ads ads;

    private String noCostMsg;

    private String paytmSubscriptionURL;


    /**
     * showBannerAd and noAdsText are plain strings with no link to the nested ads object.
     */
    private String showBannerAd;
    private String noAdsText;


    private ActiveSubscription activeSubscription;

    /**
     * status is an unconstrained string; this class defines no allowed values.
     */
    private String status;

    public Incent getIncent() {
        return incent;
    }

    public void setIncent(Incent incent) {
        this.incent = incent;
    }

    public ArrayList<Packs> getPacks() {
        return packs;
    }

    public void setPacks(ArrayList<Packs> packs) {
        this.packs = packs;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public ActivePack getActivePack() {
        return activePack;
    }

    public void setActivePack(ActivePack activePack) {
        this.activePack = activePack;
    }

    public String getIsPaidUser() {
        return isPaidUser;
    }

    public void setIsPaidUser(String isPaidUser) {
        this.isPaidUser = isPaidUser;
    }

    public String getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    public String getNoCostMsg() {
        return noCostMsg;
    }

    public void setNoCostMsg(String noCostMsg) {
        this.noCostMsg = noCostMsg;
    }

    public String getPaytmSubscriptionURL() {
        return paytmSubscriptionURL;
    }

    public void setPaytmSubscriptionURL(String paytmSubscriptionURL) {
        this.paytmSubscriptionURL = paytmSubscriptionURL;
    }

    public String getShowBannerAd() {
        return showBannerAd;
    }

    public void setShowBannerAd(String showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public String getNoAdsText() {
        return noAdsText;
    }

    public void setNoAdsText(String noAdsText) {
        this.noAdsText = noAdsText;
    }

    public ActiveSubscription getActiveSubscription() {
        return activeSubscription;
    }

    public void setActiveSubscription(ActiveSubscription activeSubscription) {
        this.activeSubscription = activeSubscription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, so Ads and Incent show their "ClassPojo
        // [...]" text and packs shows each element inside brackets.
        return "ClassPojo [operatorBillingText = " + operatorBillingText + ", subscriptionTrialOffer = " + subscriptionTrialOffer + ", remainingMinutes = " + remainingMinutes + ", incent = " + incent + ", packs = " + packs + ", alertMsg = " + alertMsg + ", activePack = " + activePack + ", isPaidUser = " + isPaidUser + ", creditBalance = " + creditBalance + ", ads = " + ads + ", noCostMsg = " + noCostMsg + ", paytmSubscriptionURL = " + paytmSubscriptionURL + ", showBannerAd = " + showBannerAd + ", noAdsText = " + noAdsText + ", activeSubscription = " + activeSubscription + ", status = " + status + "]";
    }
}
