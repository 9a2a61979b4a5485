/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener of the Play Billing library
 * (the 2.x API this app calls), which no registry here serves in that version.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
