/*
 * Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener of the Play
 * Billing library (the 2.x API this app calls), which no registry here serves in that version.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
