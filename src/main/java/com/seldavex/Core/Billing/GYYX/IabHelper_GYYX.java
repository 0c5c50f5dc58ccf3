package com.seldavex.Core.Billing.GYYX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.util.ConfigUtils;
import cn.mividor.extension.util.Utils;
import cn.mividor.platform.GyyxSDKUnify;

import com.seldavex.Core.Billing.Common.IabEnums;
import com.seldavex.Core.Billing.Common.IabInventory;
import com.seldavex.Core.Billing.Common.IabPurchase;
import com.seldavex.Core.Billing.Common.IabResult;
import com.seldavex.Core.Billing.Common.IabSkuDetails;
import com.seldavex.Core.Billing.Common.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

// 所有的交易均在子线程发起。回复由BuyItemFinishedListener接口回调。
public class IabHelper_GYYX {
	// Is setup done?
	boolean mbSetupDone = true;
	boolean mbRunEnd = false;
	  
	// request code used when a purchase is started
	public static final int BUY_ITEM_INTENT_REQUEST_CODE = 1001;
	
	// Activity for callback
	Activity mActivity;
	// Context for recharge
	Context mContext;
	// Inventory
	IabInventory mInv;
	// Sku being bought
	String mBuyingSku;
	// Orders seen paid and not consumed yet, by order id: a query puts them back into the inventory
	Map<String, IabPurchase> mPaid = new HashMap<String, IabPurchase>();
	
	// the global buyItem listener
	public BuyItemFinishedListener mBuyItemListenter;

	// Log manager
	LogManager mLogManager;
	
	// Handler
	Handler mhandler;
	
	String mOrderID;
		
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	boolean mSubscriptionSupported = false;
	
	IabResult tempRes = null;
	public IabHelper_GYYX(Context ctx, Activity activity, LogManager log, IabInventory inv) {
		// Create the log manager
		mLogManager = new LogManager();
		mLogManager.setTag("Billing");
		// Save the context
		mContext = ctx;
		// Save the activity
		mActivity = activity;
		// Save the Inventory. 直接使用外部构造的库存，避免内容需要深拷贝
		mInv = inv;
		// Save the Handler
		mhandler = new Handler();
	}

	/**
	 * Callback for setup process. This listener's onSetupFinished() method is invoked
	 * when the setup process is complete.
	 */
	public interface SetupFinishedListener {
		/**
		 * Called to notify that setup is complete.
		 * 
		 * @param result
		 *            The result of the setup process.
		 */
		public abstract void onSetupFinished(IabResult result);
	}

	/**
	 * Called when consumption is complete
	 */
	public interface ConsumeFinishedListener {
		/**
		 * Callback that notifies when a consumption operation finishes.
		 * 
		 * @param purchase
		 *            The purchase that was (or was to be) consumed.
		 * @param result
		 *            The result of the consumption operation.
		 */
		public abstract void onConsumeFinished(IabResult result, IabPurchase purchase);
	}
	
	/**
	 * Called to notify that an in-app purchase finished.
	 */
	public interface BuyItemFinishedListener {
		public abstract void onBuyItemFinished(IabResult result, IabPurchase info);
	}

	/**
	 * Callback that notifies when a inventory operation finishes.
	 */
	public interface QueryInventoryFinishedListener {
		public abstract void onQueryInventoryFinished(IabResult mCurrent, IabInventory inventory);	
	}
	
	/**
	 * Starts the setup process. 
	 */
	public void startSetup(final SetupFinishedListener listener) {
		mbSetupDone = true;
		mSubscriptionSupported = true;
		
		listener.onSetupFinished(new IabResult(IabEnums.EM_IabEnum_Ok, "IabHelper_GYYX setup finished"));
	}
	
	/**
	 * Initiate the flow for an in-app purchase. The result will be delivered Async.
	 * 
	 * @param sku
	 *            The SKU (product ID) to purchase.
	 * @param listener
	 *            The listener to notify when the purchase process finishes.
	 */
	public void buyItemAsync(final Activity activity, final String sku, final String strUserID, final String strOrderID, final String strFinUrl, final BuyItemFinishedListener listener){
		mBuyItemListenter = listener;
		
		IabResult result = buyItem(activity, sku, strUserID, strOrderID, strFinUrl, BUY_ITEM_INTENT_REQUEST_CODE);
		mBuyingSku = sku;

		// if not success
		if (!result.isSuccess()) {
			// output some info
			mLogManager.logDebug("IabHelper_GYYX::buyItemAsync failed");
			
			IabPurchase purchaseInfo = new IabPurchase();
			purchaseInfo.setSku(sku);
			listener.onBuyItemFinished(result, purchaseInfo);
		}
	}

	public IabResult buyItem (final Activity activity, 
			final String sku, 
			final String strUserID, 
			final String strOrderID, 
			final String strFinUrl, 
			int requestCode){
		// check setup done or not
		IabResult result = isSetupDone();
		if(result.isFailure()) return result;
		
		// output some info
	    mLogManager.logDebug("[INFO] buyItem Sku: " + sku + " UserID: " + strUserID + " OrderID: " + strOrderID);
	    
	    // get skuDetail
	    final IabSkuDetails sd = mInv.getSkuDetails(sku);	
	    mOrderID = strOrderID;
	    
	    // check skuDetail, if invalid output error
	    if(sd == null){
	    	mLogManager.logDebug("[ERROR] buyItem getSkuDetails failed");
	    	return new IabResult(IabEnums.EM_IabEnum_GetSkuFailed, "Not found the sku detail : " + sku);
	    }

	    new Thread() {
            public void run() {
		    	ConfigUtils.refineConfigMsg(mActivity);
		    	Map<String, String> extraMap = new HashMap<String, String>();
		    	extraMap.put("gameRoleID", "gameRoleID");
		    	String strUrl = strFinUrl + "OrderConfirm";//需要父级返回正确的URL
		    	mLogManager.logDebug("buying the [" + sku +"(" + sd.getTitle() + ")] UserID: " + strUserID + " PriceAmount: " + sd.getPriceAmount() + "  URL:" + strUrl + " OrderID: [" + strOrderID + "]");
		    	Utils.isDebug = true;
		    	GyyxSDKUnify.getInstance().recharge(mActivity, strUserID, sd.getTitle(), sd.getPriceAmount(), 1, strOrderID, strUrl, extraMap, rechargeListener);
            }
		}.start();

		mhandler.post(new Runnable(){
			public void run() {
			}
		});
		
		// return success, the purchase result is delivered later through rechargeListener
	    return result;
    }
	
    public IabResult isSetupDone(){
    	if(mbSetupDone)	return new IabResult(IabEnums.EM_IabEnum_Ok, null);
    	else return new IabResult(IabEnums.EM_IabEnum_NotSetup, "Not Setup");
    }
    
    /**
     * GYYX keeps no store inventory: the query answers from the local inventory, with the paid
     * orders not consumed yet put back into it, through mhandler.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
    	mhandler.post(new Runnable() {
    		public void run() {
    			for (IabPurchase p : mPaid.values()) mInv.addPurchase(p);
    			listener.onQueryInventoryFinished(isSetupDone(), mInv);
    		}
    	});
    }

    /**
     * Consumes a purchase the local inventory still holds (the listener removes it), through mhandler.
     */
    public void consumeAsync(final IabPurchase p, final ConsumeFinishedListener listener) {
    	mhandler.post(new Runnable() {
    		public void run() {
    			IabResult result = mInv.findPurchase(p.getOrderId()) == null
    					? new IabResult(IabEnums.EM_IabEnum_ConsumePurchaseFailed, null) : isSetupDone();
    			if (result.isSuccess()) mPaid.remove(p.getOrderId());
    			listener.onConsumeFinished(result, p);
    		}
    	});
    }

    int convBillingResCode(int resCode){
    	if (resCode == 0) {
			return IabEnums.EM_IabEnum_Ok;
		}
		if (resCode == 1) {
			return IabEnums.EM_IabEnum_UserAbort;
		}

		return resCode + IabEnums.EM_IabEnum_BillingResCodeBase;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws JSONException {
		return true;
	}

	/**
	 * Listener that notifies when a recharge operation completes.
	 */
	private GyyxListener rechargeListener = new GyyxListener() {
		@Override
		public void onException(Exception e) {
			// output some log info
			mLogManager.logDebug("Buyitem exception:" + e.toString() + " OrderID:" + mOrderID);
			// if the result is failure,  abort
			IabPurchase purchaseInfo = new IabPurchase();
			purchaseInfo.setSku(mBuyingSku);
			purchaseInfo.setOrderId(mOrderID);

			IabResult result = new IabResult(IabEnums.EM_IabEnum_UnknownError, "An exception occurred when buy the item, exception:" + e.toString());
				
			// call listener
			mBuyItemListenter.onBuyItemFinished(result, purchaseInfo);				
		}
	
		@Override
		public void onError(Bundle bundle) {

			// output some log info
			mLogManager.logDebug("Buyitem failed:" + bundle.toString() + " OrderID:" + mOrderID);
			// if the result is failure,  abort
			IabPurchase purchaseInfo = new IabPurchase();
			purchaseInfo.setSku(mBuyingSku);
			purchaseInfo.setOrderId(mOrderID);

			IabResult result = new IabResult(IabEnums.EM_IabEnum_UnknownError, "Buy the item failed, Error: " + bundle.toString());

			// call listener
			mBuyItemListenter.onBuyItemFinished(result, purchaseInfo);		
		}

		@Override
		public void onComplete(Bundle bundle) {
		
		
			// output some log info
		    mLogManager.logDebug("Buyitem Success OrderID:" + mOrderID);
		    IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok, "Buy the item successfully");

			IabPurchase purchaseInfo = new IabPurchase();
			
			purchaseInfo.setSku(mBuyingSku);
			purchaseInfo.setOrderId(mOrderID);
			mPaid.put(mOrderID, purchaseInfo);
			
			mBuyItemListenter.onBuyItemFinished(result, purchaseInfo);			
		}

		@Override
		public void onCancel() {
			mLogManager.logDebug("BuyItem abort OrderID:" + mOrderID);
			// if the result is abort,  abort
			IabPurchase purchaseInfo = new IabPurchase();
			purchaseInfo.setSku(mBuyingSku);
			purchaseInfo.setOrderId(mOrderID);

			IabResult result = new IabResult(IabEnums.EM_IabEnum_UserAbort, "buy the item is canceled");
			
			// call listener
			mBuyItemListenter.onBuyItemFinished(result, purchaseInfo);
		}
	};

	
	// Keys
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
}
