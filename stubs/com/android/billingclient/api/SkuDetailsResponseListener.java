/*
 * Stand-in for com.android.billingclient.api.SkuDetailsResponseListener of the Play Billing library
 * (the 2.x API this app calls), which no registry here serves in that version.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
