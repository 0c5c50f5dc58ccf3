/*
 * Stand-in for Play Billing 3's SkuDetails (a billing service, not served).
 */
package com.android.billingclient.api;

public class SkuDetails {
}
