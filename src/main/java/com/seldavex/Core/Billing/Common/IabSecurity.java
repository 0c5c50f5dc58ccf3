/*
 * Declares an empty class with no fields or methods.
 */
package com.seldavex.Core.Billing.Common;

public class IabSecurity {
}
