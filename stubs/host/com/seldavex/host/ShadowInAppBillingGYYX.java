/*
 * Stand-in for the game's native library: its side of InAppBilling_GYYX (see NativeGame). Robolectric takes a shadow's
 * own declared methods only, so this one declares each native method itself.
 */
package com.seldavex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.seldavex.Core.Billing.GYYX.InAppBilling_GYYX")
public class ShadowInAppBillingGYYX {
    @Implementation
    protected void init() { NativeGame.record("init"); }

    @Implementation
    protected void UpdateInv() { NativeGame.record("UpdateInv"); }

    @Implementation
    protected void onSetupFinished(int response, String errMsg) { NativeGame.record("onSetupFinished", response, errMsg); }

    @Implementation
    protected void onQueryInventoryFinished(int response, String Result) { NativeGame.record("onQueryInventoryFinished", response, Result); }

    @Implementation
    protected void onBuyItemResult(int response, String Msg, String OrderID, String Sku, String PurchaseData, String signature) {
        NativeGame.record("onBuyItemResult", response, Msg, OrderID, Sku, PurchaseData, signature);
    }

    @Implementation
    protected void onTransFinished(int response, String Msg, String OrderID, String Sku) {
        NativeGame.record("onTransFinished", response, Msg, OrderID, Sku);
    }
}
