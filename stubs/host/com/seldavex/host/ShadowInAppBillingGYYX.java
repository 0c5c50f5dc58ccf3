/* The native game library's side of InAppBilling_GYYX, whose native methods are InAppBilling's (see NativeGame). */
package com.seldavex.host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.seldavex.Core.Billing.GYYX.InAppBilling_GYYX")
public class ShadowInAppBillingGYYX extends ShadowInAppBilling {
}
