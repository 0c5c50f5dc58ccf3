/*
 * Stand-in for Play Billing 3's BillingClientStateListener (a billing service, not served).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
