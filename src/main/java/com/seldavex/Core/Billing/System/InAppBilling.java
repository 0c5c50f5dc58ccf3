/*
 * Connects an asynchronous billing helper to native code. The public calls start setup, inventory
 * queries, purchases and consumption, and the helper's listeners pass each outcome back through
 * the native callbacks declared below. One cached inventory is shared by all of them: queries
 * replace it, purchases add to it and consumes remove from it. UpdateInv is called after each such
 * change and before the matching result callback, so native code can read the new state when the
 * result arrives. Purchases are keyed by order ID, and finishTransaction and the consume listener
 * both look them up by that key.
 */
package com.seldavex.Core.Billing.System;

import android.app.Activity;
import android.content.Intent;

import com.seldavex.Core.Billing.Common.IabEnums;
import com.seldavex.Core.Billing.Common.IabInventory;
import com.seldavex.Core.Billing.Common.IabPurchase;
import com.seldavex.Core.Billing.Common.IabResult;
import com.seldavex.Core.Billing.Common.IabSkuDetails;
import com.seldavex.Core.Billing.Common.LogManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InAppBilling {
	public InAppBilling(Activity act) {
		// The native init runs before the fields below are assigned, so during it mActivity,
		// mInventory and mIabHelper are still null.
		init();
		
		mActivity = act;
		
		mPurchasedMap = new HashMap<String, IabPurchase>();
		
		mInventory = new IabInventory();
		
		mLogManager = new LogManager();
		
		mLogManager.setTag("Billing");
		
		mIabHelper = new IabHelper(act.getApplicationContext() ,act, mLogManager);
		// Field initializers run before the constructor body, so mSFListener already exists here;
		// setup finishes asynchronously and reports through the native onSetupFinished.
		mIabHelper.startSetup(mSFListener);
		
		// mIAB is final and refers to this instance; the listeners call UpdateInv through it.
		mIAB = this;
	}
	
	public boolean handleActivityResult (int requestCode, int resultCode, Intent data) {
		mLogManager.logDebug("handleActivityResult");
		try {
			mIabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true for every request, whether or not the helper acted on it, and also after a
		// JSONException, which is only printed.
		return true;
	}
	
	public IabInventory getInventory() {
		return mInventory;
	}
	
	public void queryInventory(String[] arrProductList) {
		// Purchases are cleared before the query starts, so until the listener fires the cached
		// inventory holds no purchases, and after a failed query it stays that way.
		mInventory.clearPurchase();
		List<String> list = Arrays.asList(arrProductList);
		mIabHelper.queryInventoryAsync(mInventory, mQueryInventoryListener, list);
	}
	
	public IabSkuDetails querySkuDetail(String strPID) {
		// Reads the cached inventory without querying, so it reflects whatever inventory the query
		// listener last stored.
		return mInventory.getSkuDetails(strPID);
	}
	
	public void buyItem(String strPID) {
		// The outcome arrives in mBuyItemListener, which forwards it to the native
		// onBuyItemResult.
		mIabHelper.buyItemAsync(mActivity, strPID, mBuyItemListener);
	}
	
	/**
	 * Looks up the purchase by order ID, not SKU. An unknown order is reported as EM_IabEnum_ConsumePurchaseFailed with
	 * empty order and product IDs. With isConsume false, success is reported at once and the
	 * purchase stays in the inventory.
	 */
	public void finishTransaction(String strOrderID, boolean isConsume) {
		mLogManager.logDebug("InAppBilling::finishTransaction: " + strOrderID + " IsConsume: " + isConsume);
		IabPurchase purchase = mInventory.findPurchase(strOrderID);
		
		if (purchase == null) {
			mLogManager.logDebug("InAppBilling::finishTransaction - The OrderID: " + strOrderID + " is not exist");
			IabResult result = new IabResult(IabEnums.EM_IabEnum_ConsumePurchaseFailed, "The OrderID: " + strOrderID + " is not exist");
			onTransFinished(result.getResponse(), result.getMessage(), "", "");
		} else {
			if (isConsume == false) {
				mLogManager.logDebug("test...bool");
			}
			
			if (isConsume) {
				mLogManager.logDebug("InAppBilling::finishTransaction mIabHelper.consumeAsync");
				// Consumption is asynchronous; mConsumeFinListener removes the purchase on success
				// and reports onTransFinished in both cases.
				mIabHelper.consumeAsync(purchase, mConsumeFinListener);
			} else {
				mLogManager.logDebug("InAppBilling::finishTransaction ..");
				IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok, "Success");
				onTransFinished(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku());
			}
		}
	}
	
	/**
	 * Native entry points: init is called only from the constructor, UpdateInv after inventory
	 * changes, and the on* methods hand each result to native code.
	 */
	protected native void init();
	protected native void UpdateInv();
	protected native void onSetupFinished (int response, String errorMsg);
	protected native void onQueryInventoryFinished (int response, String errorMsg);
	protected native void onBuyItemResult (int response, String errorMsg, String strOrderID, String strPID, String strPayload, String strValidateData);
	protected native void onTransFinished (int response, String errorMsg, String strOrderID, String strPID);
	
	IabHelper mIabHelper;
	Map<String, IabPurchase> mPurchasedMap;
	IabInventory mInventory;
	Activity mActivity;
	final InAppBilling mIAB;
	
	LogManager mLogManager;
	
	/**************************************** Listener ****************************************/
	IabHelper.SetupFinishedListener mSFListener = new IabHelper.SetupFinishedListener() {
		@Override
		public void onSetupFinished(IabResult result) {
			if (result.isSuccess() == false) {
				mLogManager.logDebug("IabHelper Setup failed");
			}
			InAppBilling.this.onSetupFinished(result.getResponse(), result.getMessage());
		}
	};
	
	IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, IabInventory inventory) {
			mLogManager.logDebug("Billing onQueryInventoryFinished - " + result.getMessage());
			
			if (result.isFailure()) {
				InAppBilling.this.onQueryInventoryFinished(result.getResponse(), result.getMessage());
			} else {				
				// Replaces the whole cached object, so a reference taken earlier from getInventory
				// still points at the old inventory.
				mInventory = inventory;
				mIAB.UpdateInv();
				
				mLogManager.logDebug(result.getMessage());
				InAppBilling.this.onQueryInventoryFinished(result.getResponse(), result.getMessage());
			}
		}
	};
	
	IabHelper.BuyItemFinishedListener mBuyItemListener = new IabHelper.BuyItemFinishedListener() {
		@Override
		public void onBuyItemFinished(IabResult result, IabPurchase purchase) {
			if (result.isSuccess()) {
				mLogManager.logDebug("Bought the Item: " + purchase.getSku()+ " OrderID: " + purchase.getOrderId());
				
				// The purchase is added to the cached inventory before UpdateInv; its purchase
				// data and signature go to native code as the payload and validate-data arguments.
				mInventory.addPurchase(purchase);
				mIAB.UpdateInv();
				onBuyItemResult(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseData(), purchase.getSignature());
			} else {
				mLogManager.logDebug("Buy the Item failed : " + result.toString());
				onBuyItemResult(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseData(), purchase.getSignature());
			}
		}
	};

	IabHelper.ConsumeFinishedListener mConsumeFinListener = new IabHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(IabResult result, IabPurchase purchase) {
			if (result.isSuccess()) {
				mLogManager.logDebug("IabHelper::Consume Success, OrderID: " + purchase.getOrderId() + " Sku: " + purchase.getSku());
				String strKey = purchase.getOrderId();
				// Removed by order ID, the same key findPurchase uses in finishTransaction.
				mInventory.removePurchase(strKey);
				mIAB.UpdateInv();
			} else {
				mLogManager.logDebug("IabHelper::Consume failed, Result: " + result + " OrderID: " + purchase.getOrderId() + " Sku: " + purchase.getSku());
			}
			
			String strTID = purchase.getOrderId();
			String strPID = purchase.getSku();
			
			// Reported on failure as well, with the order ID and SKU taken from the purchase the
			// helper passed back.
			InAppBilling.this.onTransFinished(result.getResponse(), result.getMessage(), strTID, strPID);
		}
	};
}
