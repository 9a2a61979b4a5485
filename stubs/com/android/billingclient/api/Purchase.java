/*
 * Stand-in for com.android.billingclient.api.Purchase of the Play Billing library (the 2.x API this
 * app calls), which no registry here serves in that version. A completed purchase, read from the
 * purchase JSON the store returns (productId, purchaseToken, orderId, purchaseTime, acknowledged).
 * In this app only a test builds one and hands it to BillingClient.setTestPurchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final boolean acknowledged;

    /**
     * @param signature the store's signature of the JSON; the stand-in verifies none
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.optString("productId");
        purchaseToken = json.optString("purchaseToken");
        orderId = json.optString("orderId");
        purchaseTime = json.optLong("purchaseTime");
        // A missing "acknowledged" key reads as false here, whereas the library reads it as true.
        acknowledged = json.optBoolean("acknowledged", false);
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
