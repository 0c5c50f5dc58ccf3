/*
 * Connects a native game layer to IabHelper_GYYX. The constructor calls native init, builds the
 * helper around the shared mInventory and starts setup. Queries, purchases and consumes run
 * asynchronously in the helper and come back through the listener fields. These listeners update
 * mInventory, call native UpdateInv when the inventory changes, and then forward the response code
 * and message to a native callback. finishTransaction works only on purchases already held in
 * mInventory, so a purchase must arrive by query or buy before it can be finished.
 */
package com.seldavex.Core.Billing.GYYX;

import android.app.Activity;
import android.content.Intent;

import com.seldavex.Core.Billing.Common.IabEnums;
import com.seldavex.Core.Billing.Common.IabInventory;
import com.seldavex.Core.Billing.Common.IabPurchase;
import com.seldavex.Core.Billing.Common.IabResult;
import com.seldavex.Core.Billing.Common.IabSkuDetails;
import com.seldavex.Core.Billing.Common.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class InAppBilling_GYYX {

    LogManager mLogManager;
    IabHelper_GYYX mIabHelper_GYYX;

    Activity mActivity;
    /**
     * Refers to this same object. It is assigned last in the constructor, and the listeners use it
     * only when their callbacks fire.
     */
    final InAppBilling_GYYX mIAB;
    Map<String, IabPurchase> mPurchasedMap;

    IabInventory mInventory; // query 명령시 등록된다.

    public InAppBilling_GYYX(Activity context) {
        // Native init runs before any field here is set up, so the native side must not call back
        // into this object during init.
        init();
        mLogManager = new LogManager();
        mActivity = context;
        mPurchasedMap = new HashMap<String, IabPurchase>();
        mInventory = new IabInventory();

        mLogManager.setTag("Billing");
        mIabHelper_GYYX = new IabHelper_GYYX(mActivity.getApplicationContext(), mActivity, mLogManager, mInventory);
        // Field initializers run before the constructor body, so mSFListener already exists when
        // it is passed here.
        mIabHelper_GYYX.startSetup(mSFListener);

        mIAB = this;
    }

    /**
     * Forwards the setup result to native code whether setup succeeded or failed; a failure is
     * also logged.
     */
    IabHelper_GYYX.SetupFinishedListener mSFListener = new IabHelper_GYYX.SetupFinishedListener() {
          @Override
          public void onSetupFinished(IabResult result) {
              if (!result.isSuccess())
                  mLogManager.logDebug("IabHelper_GYYX Setup failed");
              InAppBilling_GYYX.this.onSetupFinished(result.getResponse(), result.getMessage());
          }
    };

    /**
     * Always returns true. A JSONException from the helper is printed and swallowed rather than
     * passed to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        mLogManager.logDebug("handleActivityResult");

        try {
            mIabHelper_GYYX.handleActivityResult(requestCode, resultCode, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public IabInventory getInventory() {
        return this.mInventory;
    }

    public void queryInventory(String[] moreSkus) {
        // Drops previously held purchases before the helper reports a fresh result, so old entries
        // do not linger.
        mInventory.clearPurchase();

        mIabHelper_GYYX.queryInventoryAsync(mQueryInventoryListener);
    }


    IabHelper_GYYX.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper_GYYX.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, IabInventory inventory) {
            mLogManager.logDebug("Billing onQueryInventoryFinished - " + result.getMessage());

            // On failure mInventory is left as cleared, UpdateInv is skipped, and only the error
            // code and message go to native code.
            if (result.isFailure()) {
                InAppBilling_GYYX.this.onQueryInventoryFinished(result.getResponse(), result.getMessage());
                return;
            }

            // Replaces the held inventory with the one the helper delivered, then tells native
            // code to reread it.
            mInventory = inventory;
            mIAB.UpdateInv();
            mLogManager.logDebug(result.getMessage());

            InAppBilling_GYYX.this.onQueryInventoryFinished(result.getResponse(),result.getMessage());
        }
    };

    /**
     * Looks up details that came either from a query or from addSkuDetail; the result depends
     * entirely on mInventory.
     */
    public IabSkuDetails querySkuDetail(String Itemname) {
        return mInventory.getSkuDetails(Itemname);
    }
    
    /**
     * Builds details locally instead of querying the store. The price is stored as
     * String.valueOf(double), so 4.99 becomes "4.99" and 5 becomes "5.0".
     */
    public void addSkuDetail( String ItemName, String LocalString, double price){
        IabSkuDetails newDetail = new IabSkuDetails();
        newDetail.setSku(ItemName);
        newDetail.setTitle(LocalString);
        mLogManager.logDebug("InAppBilling_GYYX::finishTransaction: Price: " + price +" String: "+String.valueOf(price));
        newDetail.setPrice(String.valueOf(price));
        mInventory.addSkuDetails(newDetail);
        
    }
    
    public void buyItem(String sku, String strUserID, String strOrderID, String strFinUrl) {
        mIabHelper_GYYX.buyItemAsync(mActivity, sku, strUserID, strOrderID, strFinUrl, mBuyItemListener);
    }


    /**
     * On success the purchase is added to mInventory, so finishTransaction can later find it by
     * its order id. Both branches pass the same purchase fields to native code.
     */
    IabHelper_GYYX.BuyItemFinishedListener mBuyItemListener = new IabHelper_GYYX.BuyItemFinishedListener() {
        @Override
        public void onBuyItemFinished(IabResult result, IabPurchase purchase) {

            if (result.isSuccess()) {
                mLogManager.logDebug("Bought the Item: " + purchase.getSku() +" OrderID: "+purchase.getOrderId());
                mInventory.addPurchase(purchase);
                mIAB.UpdateInv();

                onBuyItemResult(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseData(), purchase.getSignature());
            } else {
                mLogManager.logDebug("Buy the Item failed : " + result.toString() );
                onBuyItemResult(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku(),  purchase.getPurchaseData(), purchase.getSignature());
            }
        }
    };

    /**
     * Has three outcomes: an unknown oid is reported immediately as a failure, IsConsume false is
     * reported immediately as success, and IsConsume true is reported later from
     * mConsumeFinListener.
     */
    public void finishTransaction( String oid , boolean IsConsume){
        mLogManager.logDebug("InAppBilling_GYYX::finishTransaction: "+oid +" IsConsume: "+IsConsume);
        
        IabPurchase purchase = mInventory.findPurchase(oid);
        
        if(purchase == null){
            mLogManager.logDebug("InAppBilling_GYYX::finishTransaction - The OrderID: "+oid + " is not exist");
            // An unknown order id is reported with EM_IabEnum_ConsumePurchaseFailed and empty order id and sku.
            IabResult result = new IabResult(IabEnums.EM_IabEnum_ConsumePurchaseFailed, "The OrderID: "+oid + " is not exist");
            onTransFinished(result.getResponse(), result.getMessage(), "", "");
        }
        else{
            if(!IsConsume){
                mLogManager.logDebug("test...bool");
            }
                

            if( IsConsume ) {
                mLogManager.logDebug("InAppBilling_GYYX::finishTransaction mIabHelper_GYYX.consumeAsync");
                // The native result is deferred until the helper calls mConsumeFinListener.
                mIabHelper_GYYX.consumeAsync(purchase, mConsumeFinListener);
            }
            else{
                mLogManager.logDebug("InAppBilling_GYYX::finishTransaction ..");
                IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok, "Success");
                // Without consumption the stored purchase's order id and sku are reported with
                // EM_IabEnum_Ok.
                onTransFinished(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku());

            }
        }
    }

    /**
     * Receives the outcome of the consume started in finishTransaction.
     */
    IabHelper_GYYX.ConsumeFinishedListener mConsumeFinListener = new IabHelper_GYYX.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(IabResult result, IabPurchase purchase) {
            mLogManager.logDebug("IabHelper_GYYX consume: " + result + " OrderID: " + purchase.getOrderId());
            // Only a consumed purchase leaves the inventory; either way the native side hears of it.
            if (result.isSuccess()) {
                mInventory.removePurchase(purchase.getOrderId());
                mIAB.UpdateInv();
            }
            onTransFinished(result.getResponse(), result.getMessage(), purchase.getOrderId(), purchase.getSku());
        }
    };

    /**
     * These are implemented in native code. The listeners above call onSetupFinished,
     * onQueryInventoryFinished, onBuyItemResult, onTransFinished and UpdateInv.
     */
    protected native void init();
    protected native void onSetupFinished(int response, String errMsg);
    protected native void onQueryInventoryFinished(int response, String Result);
    protected native void onBuyItemResult(int response, String Msg, String OrderID, String Sku, String PurchaseData, String signature);
    protected native void onTransFinished(int response, String Msg, String OrderID, String Sku);
    protected native void UpdateInv();
}
