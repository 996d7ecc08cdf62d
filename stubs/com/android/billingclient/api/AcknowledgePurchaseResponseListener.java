// Stand-in for Google Play Billing (not served by any registry here), written from this app's
// callers: the store is always reachable and answers unpaid.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
