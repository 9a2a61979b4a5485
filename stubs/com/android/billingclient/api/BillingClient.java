/*
 * Stand-in for com.android.billingclient.api.BillingClient of the Play Billing library (the 2.x API
 * this app calls), which no registry here serves in that version. No store is behind it, so it
 * answers unpaid: the connection sets up, a product query lists the asked products, and the
 * purchase flow reports ITEM_UNAVAILABLE with no purchases. Only a test can make a sale, by handing
 * a purchase to setTestPurchase: the next purchase flow then reports OK with it, and that purchase
 * can be consumed or acknowledged once. Every answer arrives on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    // Set only by setTestPurchase; taken by the next purchase flow.
    private static Purchase testPurchase;
    // Tokens of purchases handed out and not yet consumed.
    private static final Set<String> ownedTokens = new HashSet<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here. The library uses it to connect to the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next launchBillingFlow of any client reports OK with this purchase.
     */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private static synchronized Purchase takeTestPurchase() {
        Purchase purchase = testPurchase;
        testPurchase = null;
        if (purchase != null) {
            ownedTokens.add(purchase.getPurchaseToken());
        }
        return purchase;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Lists one product per non-empty product id asked for.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> details;
        if (!ready) {
            result = disconnected();
            details = null;
        } else {
            result = new BillingResult(BillingResponseCode.OK, "");
            details = new ArrayList<>();
            // The SKU type is ignored, so any non-empty id is listed. The library lists only
            // products of the requested type that the store knows.
            for (String sku : params.getSkusList()) {
                if (sku != null && !sku.isEmpty()) {
                    details.add(new SkuDetails(sku));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, details);
            }
        });
    }

    /**
     * The result returned is also reported to the PurchasesUpdatedListener, with the purchase when
     * a test set one and with no purchases otherwise.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        Purchase purchase = ready ? takeTestPurchase() : null;
        if (!ready) {
            result = disconnected();
            purchases = null;
        } else if (purchase != null) {
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            SkuDetails skuDetails = params.getSkuDetails();
            result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "Item " + (skuDetails != null ? skuDetails.getSku() : null) + " is not available for purchase");
            purchases = null;
        }
        if (purchasesUpdatedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            });
        }
        return result;
    }

    /**
     * OK only for a purchase handed out and not yet consumed; it is then no longer owned.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                if (ownedTokens.remove(token)) {
                    result = new BillingResult(BillingResponseCode.OK, "");
                } else {
                    result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    /**
     * OK only for a purchase handed out and not yet consumed.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                if (ownedTokens.contains(params.getPurchaseToken())) {
                    result = new BillingResult(BillingResponseCode.OK, "");
                } else {
                    result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * This does nothing here. In the 2.x library, build() throws IllegalArgumentException
         * unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds even with no listener set. The library's build() throws
         * IllegalArgumentException without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
