// Stand-in for Google Play Billing (not served by any registry here), written from this app's
// callers: the store is always reachable and answers unpaid.
package com.android.billingclient.api;

/** The store here lists no product, so no SkuDetails is ever made. */
public abstract class SkuDetails {
    public abstract String getSku();

    public abstract String getPrice();
}
