/*
 * Stand-in for com.android.billingclient.api.BillingResult of the Play Billing library (the 2.x API
 * this app calls), which no registry here serves in that version. The outcome of a billing request:
 * a response code and a debug message.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
