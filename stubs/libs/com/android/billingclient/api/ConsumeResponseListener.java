/*
 * Stand-in for Play Billing 3's ConsumeResponseListener (a billing service, not served).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
