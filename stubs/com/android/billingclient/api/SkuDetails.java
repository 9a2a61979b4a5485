/*
 * Stand-in for com.android.billingclient.api.SkuDetails of the Play Billing library (the 2.x API
 * this app calls), which no registry here serves in that version. One product as the store lists
 * it; the stand-in store knows no catalogue, so the title is the product id.
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }
}
