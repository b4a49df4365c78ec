// Stand-in for Google Play Billing's SKU details; the stand-in client never returns any.
package com.android.billingclient.api;

public final class SkuDetails {

    private SkuDetails() {
    }
}
