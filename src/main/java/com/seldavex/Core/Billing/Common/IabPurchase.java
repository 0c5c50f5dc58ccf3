/*
 * Holds one purchase, either copied from a billing library Purchase or built empty and filled by
 * setters, as IabHelper_GYYX does. Token and purchase data have no setters, so only the Purchase
 * constructor sets them.
 */
package com.seldavex.Core.Billing.Common;

import com.android.billingclient.api.Purchase;

public class IabPurchase{
	String mPackageName;
    String mOrderId;
    long mPurchaseTime;
    int mPurchaseState;
    String mSku;
    String mPurchaseData;
    String mSignature;
    String mToken;

    /**
     * Strings start empty rather than null, so order id comparisons in IabInventory work on
     * purchases built this way.
     */
    public IabPurchase(){
        mOrderId = "";
        mPackageName = "";
        mSku = "";
        mPurchaseTime = 0;
        mPurchaseState = 0;
        mPurchaseData = "";
        mSignature = "";
        mToken = "";
    }

    /**
     * An empty or null order id is replaced using the sku and time: sku gem with time 1234 gives
     * test-gem-1234.
     */
    public IabPurchase(Purchase p){
		mOrderId = p.getOrderId();
		mPackageName = p.getPackageName();
		mSku = p.getSku();
		mPurchaseTime = p.getPurchaseTime();
		mPurchaseState = p.getPurchaseState();
		mToken = p.getPurchaseToken();
		mSignature = p.getSignature();
		mPurchaseData = p.getOriginalJson();
		// purchases without an order id get a generated one
		if(mOrderId == null || mOrderId.isEmpty())
			mOrderId = "test-" + mSku + "-" + mPurchaseTime;

    }
    /**
     * The order id is the key that IabInventory and the mPaid map in IabHelper_GYYX use to find a
     * purchase.
     */
    public void setOrderId(String orderid){
        mOrderId = orderid;
    }

    public void setPackagename(String packagename){
        mPackageName = packagename;
    }

    public void setPurchaseTime(long time){
        mPurchaseTime = time;
    }

    public void setPurchaseState(int purchaseState){
        mPurchaseState = purchaseState;
    }

    public void setSignature(String signature){
        mSignature = signature;
    }

    public void setSku(String sku){
        mSku = sku;
    }

    public String getOrderId(){
        return mOrderId;
    }

    public String getPackagename(){
        return mPackageName;
    }

    public long getPurchaseTime(){
        return mPurchaseTime;
    }

    public int getPurchaseState(){
        return mPurchaseState;
    }

    public String getSignature(){
        return mSignature;
    }
    
    public String getToken(){
        return mToken;
    }

    public String getSku(){
        return mSku;
    }
    
    public String getPurchaseData(){
    	return mPurchaseData;
    }
    
}
