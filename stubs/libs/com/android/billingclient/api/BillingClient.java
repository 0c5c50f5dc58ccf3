/*
 * Stand-in for Play Billing 3's BillingClient (a billing service, not served): a store in memory.
 */
package com.android.billingclient.api;

public abstract class BillingClient {
}
