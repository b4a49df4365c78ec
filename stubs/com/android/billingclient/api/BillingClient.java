// Stand-in for Google Play Billing: no billing service can be reached here, so every call answers
// BILLING_UNAVAILABLE (unpaid: no SKUs, no purchases); callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    public interface SkuType {
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    private static final BillingResult UNAVAILABLE = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here; Play Billing's client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * No service is contacted: setup always finishes with BILLING_UNAVAILABLE, posted to the main
     * looper, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(UNAVAILABLE);
            }
        });
    }

    /**
     * The params are ignored, and the answer is always an empty list with BILLING_UNAVAILABLE,
     * where Play Billing would query the store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(UNAVAILABLE, new ArrayList<SkuDetails>());
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return UNAVAILABLE;
    }

    /**
     * No purchase screen opens, unlike in Play Billing; the call returns BILLING_UNAVAILABLE at
     * once and, if a listener was set, later reports the same code with a null purchase list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasesUpdatedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(UNAVAILABLE, null);
                }
            });
        }
        return UNAVAILABLE;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(UNAVAILABLE);
            }
        });
    }

    /**
     * Returns an empty list at once, rather than the purchases Play Billing has cached for the
     * user.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(UNAVAILABLE, new ArrayList<Purchase>());
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build accepts a missing listener and a skipped enablePendingPurchases, either of which
         * makes Play Billing's build throw.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
