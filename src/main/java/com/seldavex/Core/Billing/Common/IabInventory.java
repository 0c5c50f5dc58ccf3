/*
 * Holds sku details and purchases in two maps, each keyed by sku, so a sku has at most one stored
 * purchase and adding another replaces it. Lookups and removal by order id scan a copy of the
 * purchases.
 */
package com.seldavex.Core.Billing.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IabInventory {
	Map<String, IabSkuDetails> mSkuMap = new HashMap<String, IabSkuDetails>();
	Map<String, IabPurchase> mPurchases = new HashMap<String, IabPurchase>();
	
	public void addPurchase(IabPurchase p) {
		mPurchases.put(p.getSku(), p);
	}

	public void removePurchase(IabPurchase p) {
		mPurchases.remove(p.getSku());
	}
	
	public void clearPurchase() {
		mPurchases.clear();
	}

	public IabPurchase findPurchase(String orderId) {
		List<IabPurchase> purchases = getPurchases();
		Iterator<IabPurchase> iter = purchases.listIterator();
		while (iter.hasNext()) {
			IabPurchase p =iter.next();
			if (p.getOrderId().equals(orderId)){
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Removing through the iterator only changes the copy from getPurchases; the map removal below
	 * does the real work, and break stops at the first match.
	 */
	public void removePurchase(String orderId) {
		List<IabPurchase> purchases = getPurchases();
		Iterator<IabPurchase> iter = purchases.listIterator();
		while (iter.hasNext()) {
			IabPurchase p =iter.next();
			if (p.getOrderId().equals(orderId)){
				iter.remove();
				mPurchases.remove(p.getSku());
				break;
			}
		}
	}
	
	public List<IabPurchase> getPurchases() { 
		return new ArrayList<IabPurchase>(mPurchases.values()); 
	}
	
	/**
	 * Lists the skus of the stored sku details, not of purchases.
	 */
	public List<String> getAllOwnedSkus() {
		List<String> result = new ArrayList<String>();
		for (IabSkuDetails sd : mSkuMap.values()) {
			result.add(sd.getSku());
		}
		return result;
	}

	
	public void addSkuDetails(IabSkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}
	
	public IabSkuDetails getSkuDetails(String sku){
		return mSkuMap.get(sku);
	}
}
