/*
 * A callback pair through which InAppBillingClient reports either a purchase's product ID and
 * token or an error message.
 */
package com.fendano.inapp.billing;

public interface PurchaseResponse {
    void onConsumePurchase(String productId, String purchaseToken);

    void onConsumePurchaseError(String error);
}
