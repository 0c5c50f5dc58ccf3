/*
 * Stand-in for Play Billing 3's PurchasesUpdatedListener (a billing service, not served).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
