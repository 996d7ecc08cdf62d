// Stand-in for Google Play Billing (not served by any registry here), written from this app's
// callers: the store is always reachable and answers unpaid.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
