/*
 * Stand-in for Play Billing 3's AcknowledgePurchaseResponseListener (a billing service, not served).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
