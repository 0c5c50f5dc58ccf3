/*
 * Stand-in for Play Billing 3's SkuDetailsResponseListener (a billing service, not served).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
