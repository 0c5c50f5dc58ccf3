/* Stand-in for the game's native library: its side of InAppBilling (see NativeGame). */
package com.seldavex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces each InAppBilling native method with a record in NativeGame's call log instead of
 * native code, with every argument written as String.valueOf, so null shows as "null".
 */
@Implements(className = "com.seldavex.Core.Billing.System.InAppBilling")
public class ShadowInAppBilling {
    @Implementation
    protected void init() { NativeGame.record("init"); }

    @Implementation
    protected void UpdateInv() { NativeGame.record("UpdateInv"); }

    @Implementation
    protected void onSetupFinished(int response, String errorMsg) { NativeGame.record("onSetupFinished", response, errorMsg); }

    @Implementation
    protected void onQueryInventoryFinished(int response, String errorMsg) { NativeGame.record("onQueryInventoryFinished", response, errorMsg); }

    @Implementation
    protected void onBuyItemResult(int response, String errorMsg, String strOrderID, String strPID, String strPayload, String strValidateData) {
        NativeGame.record("onBuyItemResult", response, errorMsg, strOrderID, strPID, strPayload, strValidateData);
    }

    @Implementation
    protected void onTransFinished(int response, String errorMsg, String strOrderID, String strPID) {
        NativeGame.record("onTransFinished", response, errorMsg, strOrderID, strPID);
    }
}
