/*
 * Defines the integer result codes carried by IabResult and turns each into readable text for
 * logs. Codes 0 to 10 are the helper's own outcomes. Codes from 10000 up stand for billing library
 * response codes moved past the base, so the two ranges never meet.
 */
package com.seldavex.Core.Billing.Common;

public class IabEnums {
	public static final int	EM_IabEnum_Ok = 0;
	public static final int	EM_IabEnum_Failed = 1;
	public static final int	EM_IabEnum_UnknownError = 2;
	public static final int	EM_IabEnum_UserAbort = 3;
	public static final int	EM_IabEnum_QueryPurchaseFailed = 4;
	public static final int	EM_IabEnum_QueryInvetoryFailed = 5;
	public static final int	EM_IabEnum_ConsumePurchaseFailed = 6;
	public static final int	EM_IabEnum_BuyFailed = 7;
	public static final int	EM_IabEnum_GetSkuFailed = 8;
	public static final int	EM_IabEnum_NotSetup = 9;
	public static final int	EM_IabEnum_NotFound = 10;
		
	// Billing library response codes are shifted by this base
	public static final int	EM_IabEnum_BillingResCodeBase = 10000;
	/**
	 * convBillingResCode in IabHelper_GYYX keeps 0 as Ok and 1 as UserAbort, and adds the base to
	 * any other code, so response 7 becomes 10007, ItemAlreadyOwned.
	 */
	public static final int	EM_IabEnum_BillingError = EM_IabEnum_BillingResCodeBase + 6;
	public static final int	EM_IabEnum_BillingSerUnavailable = EM_IabEnum_BillingResCodeBase + 2;
	public static final int	EM_IabEnum_BillingUnavailable = EM_IabEnum_BillingResCodeBase + 3;
	public static final int	EM_IabEnum_ItemUnavailable = EM_IabEnum_BillingResCodeBase + 4;
	public static final int	EM_IabEnum_DeveloperError = EM_IabEnum_BillingResCodeBase + 5;
	public static final int EM_IabEnum_ItemAlreadyOwned = EM_IabEnum_BillingResCodeBase + 7;
	public static final int EM_IabEnum_ItemNotOwned = EM_IabEnum_BillingResCodeBase + 8;
	
	/**
	 * Returns fixed text for each code that has a case. Any other code, including NotFound (10)
	 * and BillingError (10006), falls to the default, which appends the number.
	 */
	public static String getResponseDesc(int code) {
		switch(code){
		case EM_IabEnum_Ok: 				return "Success";
		case EM_IabEnum_Failed: 			return "Failed";
		case EM_IabEnum_UnknownError: 		return "Unknown Error";
		case EM_IabEnum_UserAbort: 			return "User abort";
		case EM_IabEnum_QueryPurchaseFailed: return "Query purchase failed";
		case EM_IabEnum_QueryInvetoryFailed: return "Query invetory failed";
		case EM_IabEnum_ConsumePurchaseFailed: return "Consume purchase failed";
		case EM_IabEnum_BuyFailed: 			return  "Buy failed";
		case EM_IabEnum_GetSkuFailed: 		return  "Get Sku failed";
		case EM_IabEnum_NotSetup: 			return  "Not setup";
		
		case EM_IabEnum_BillingSerUnavailable: 	return  "Billing Service Unavailable";
		case EM_IabEnum_BillingUnavailable: 	return  "Billing Unavailable";
		case EM_IabEnum_ItemUnavailable: 		return  "Item Unavailable";
		case EM_IabEnum_DeveloperError: 		return  "Developer Error";
		case EM_IabEnum_ItemAlreadyOwned: 		return  "Item Already Owned";
		case EM_IabEnum_ItemNotOwned: 			return  "Item not owned";
		
		default: return "Unkown:" + code;
		}
	}
}
