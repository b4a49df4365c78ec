/*
 * Drives a single subscription purchase through Google Play Billing and reports the outcome to a
 * PurchaseResponse. The chain runs from startPurchase to the connection callback
 * onBillingSetupFinished, then to purchaseRequest's asynchronous details query, then to
 * startBilling, which opens the purchase screen. Play answers in onPurchasesUpdated, which passes
 * the purchases to handlePurchase for signature checking and acknowledgement, ending in
 * ackPurchase. The purchase field carries the handled purchase from handlePurchase to that
 * acknowledgement callback. Error paths call the stored listener, so setConsumeResponseListener
 * must run before startPurchase. isSubscriptionPurchased and getSubscriptionDetail instead query
 * purchases the account already owns, without opening a purchase flow.
 */
package com.fendano.inapp.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor registers this object as the purchases listener and startPurchase registers it
 * as the connection-state listener, so one instance receives both kinds of callback.
 */
public class InAppBillingClient implements PurchasesUpdatedListener, BillingClientStateListener {

    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;
    private Context context;

    /**
     * The only product ID that purchaseRequest asks for, and the SKU that handlePurchase compares
     * each purchase against.
     */
    final String SUBSCRIPTION_KEY = "com.fendano.subs";
    private PurchaseResponse consumeResponseListener;
    /**
     * The key passed to Security.verifyPurchase for every signature check in this class.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * The last purchase taken up by handlePurchase, which ackPurchase reads when acknowledgement
     * completes; a later handlePurchase call before that callback replaces what gets reported.
     */
    private Purchase purchase = null;

    public InAppBillingClient(Context context) {
        this.context = context;
        // enablePendingPurchases lets purchases that finish later arrive in the PENDING state,
        // which handlePurchase reports as an error message.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this).enablePendingPurchases().build();
    }

    public void setConsumeResponseListener(PurchaseResponse consumeResponseListener) {
        this.consumeResponseListener = consumeResponseListener;
    }

    /**
     * Only opens the connection; the purchase request follows in onBillingSetupFinished once setup
     * reports OK.
     */
    public void startPurchase() {
        billingClient.startConnection(this);
    }

    void purchaseRequest() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SUBSCRIPTION_KEY);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // The purchase screen opens only when the device reports subscription support; otherwise
        // the flow stops here and the listener is not called.
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        startBilling(skuDetailsList);
                    }
                });
    }

    /**
     * Launches the flow for the first details entry, so skuDetailsList must not be empty, and
     * context must be an Activity or the cast throws ClassCastException. The logged code only
     * tells whether the screen launched; the purchase result arrives later in onPurchasesUpdated.
     */
    void startBilling(List<SkuDetails> skuDetailsList) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.get(0))
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, flowParams);
        Log.i("responseCode", "" + responseCode.getResponseCode());
    }

    /**
     * An OK result with a non-empty list goes straight to handlePurchase. ITEM_ALREADY_OWNED
     * rereads the owned subscriptions so that an existing one is still checked and acknowledged. A
     * user cancel and any other code become error messages; for example, OK with a null list falls
     * to the last else and reports "transaction failed!".
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i("billingResult", "" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() != 0) {
            handlePurchase(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // Queries owned subscriptions synchronously; if the list is null, handling is skipped
            // and nothing is reported.
            List<Purchase> purchases1 = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
            if (purchases1 != null)
                handlePurchase(purchases1);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            consumeResponseListener.onConsumePurchaseError("Purchase Canceled!");
        } else {
            consumeResponseListener.onConsumePurchaseError("transaction failed!");
        }
    }

    /**
     * Any non-OK setup code ends the attempt with an error message, with no retry.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchaseRequest();
        } else {
            consumeResponseListener.onConsumePurchaseError("billing setup failed");
        }
    }

    /**
     * Reports the lost connection as an error without reconnecting, so another startPurchase call
     * is needed to try again.
     */
    @Override
    public void onBillingServiceDisconnected() {
        consumeResponseListener.onConsumePurchaseError("billing service disconnected!");
    }

    /**
     * Examines only the first purchase, so the list must not be empty. For the subscription SKU in
     * state 1, it verifies the signature and then acknowledges the purchase if needed. PENDING and
     * UNSPECIFIED_STATE produce messages, and other SKUs or states get no callback.
     */
    void handlePurchase(List<Purchase> purchases) {
        Purchase purchase = purchases.get(0);
        if (purchase != null) {
            // Stored before the SKU and state checks, so even a purchase that is then passed over
            // becomes the one ackPurchase would report.
            this.purchase = purchase;
            if (SUBSCRIPTION_KEY.equals(purchase.getSku()) && purchase.getPurchaseState() == 1) {
                // A failed signature stops here, before any acknowledgement.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    consumeResponseListener.onConsumePurchaseError("Error : Invalid Purchase");
                    return;
                }
                // An already acknowledged purchase skips the request, so neither ackPurchase nor
                // onConsumePurchase is reached for it.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                }
            } else if (SUBSCRIPTION_KEY.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                consumeResponseListener.onConsumePurchaseError("Purchase is Pending. Please complete Transaction");
            } else if (SUBSCRIPTION_KEY.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                consumeResponseListener.onConsumePurchaseError("Purchase Status Unknown");
            }
        }
    }

    /**
     * On success it reports the purchase field, so it names whatever purchase handlePurchase
     * stored last; a non-OK acknowledgement reports nothing.
     */
    AcknowledgePurchaseResponseListener ackPurchase = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchase != null)
                consumeResponseListener.onConsumePurchase(purchase.getSku(), purchase.getPurchaseToken());
        }
    };

    /**
     * An IOException from the check counts as an invalid signature, so callers see only true or
     * false.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(base64EncodedPublicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the first purchase in the PURCHASED state whose signature verifies. It returns null
     * when the query was not OK, when the list is null or when no entry qualifies. The SKU is not
     * compared.
     */
    private Purchase findPurchasedSubscription(Purchase.PurchasesResult purchasesResult) {
        if (purchasesResult.getPurchasesList() == null || purchasesResult.getBillingResult().getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return null;
        }
        for (Purchase p : purchasesResult.getPurchasesList()) {
            if (p != null && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && verifyValidSignature(p.getOriginalJson(), p.getSignature())) {
                return p;
            }
        }
        return null;
    }

    /* uses queryPurchases to check the existing purchases */
    public boolean isSubscriptionPurchased() {
        // True only when findPurchasedSubscription finds a verified, purchased entry in this
        // synchronous query.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        return findPurchasedSubscription(purchasesResult) != null;
    }

    /**
     * Reports through the given response, not the stored listener: the SKU and token of the first
     * verified purchased subscription, or an error message when none is found.
     */
    public void getSubscriptionDetail(PurchaseResponse response) {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Purchase purchase = findPurchasedSubscription(purchasesResult);
        if (purchase != null) {
            response.onConsumePurchase(purchase.getSku(), purchase.getPurchaseToken());
        } else {
            response.onConsumePurchaseError("No purchase detail found");
        }
    }

    public void release() {
    }
}
