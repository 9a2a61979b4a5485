/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play Billing library
 * (the 2.x API this app calls), which no registry here serves in that version.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
