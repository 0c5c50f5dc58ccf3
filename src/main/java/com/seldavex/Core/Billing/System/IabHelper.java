package com.seldavex.Core.Billing.System;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seldavex.Core.Billing.Common.IabEnums;
import com.seldavex.Core.Billing.Common.IabInventory;
import com.seldavex.Core.Billing.Common.IabPurchase;
import com.seldavex.Core.Billing.Common.IabResult;
import com.seldavex.Core.Billing.Common.IabSkuDetails;
import com.seldavex.Core.Billing.Common.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/*
* inapp(싱글결재), subs(구독결재)
* */
public class IabHelper implements PurchasesUpdatedListener, ConsumeResponseListener {


    /**
     * Handles in-app and subscription purchases. This object is registered as the BillingClient
     * listener in startSetup, so every purchase update arrives at onPurchasesUpdated.
     */
    public final static String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public final static String ITEM_TYPE_INAPP = "inapp";
    public final static String ITEM_TYPE_SUBS = "subs";

    // result list iap
    public final static String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public final static String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public final static String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public final static String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public final static String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public final static String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public final static String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public final static String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public final static String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public final static String RESPONSE_CODE = "RESPONSE_CODE";

    // The request code used to launch purchase flow
    public final static int BUY_ITEM_INTENT_REQUEST_CODE = 1001;

    boolean mSubscriptionSupported = false;

    Context mContext;
    Activity mActivity;

    String mSignatureBase64 = null;
    LogManager mLogManager;

    IabInventory mInv;

    public BuyItemFinishedListener mBuyItemListenter;

    ServiceConnection mServiceConn;
    boolean mbSetupDone = false;

    Map<String, SkuDetails> mSkuDetails;

    String mPurchaseToken;
    String mBuyingSku;

    BillingClient mService;

    /**
     * Set false before a blocking wait and set true by the callback. consume and querySkuDetail
     * share it, and also tempRes, so only one wait may run at a time.
     */
    boolean mbRunEnd;

    IabResult tempRes = null;

    Handler mhandler;

    public IabHelper() {

    }

    /**
     * Sets up the same state as the three-argument constructor, for objects made with the empty
     * constructor.
     */
    void Init(Context context, Activity activity, LogManager pLogManager) {
        mLogManager = new LogManager();
        mLogManager.setTag("Billing");

        mContext = context;
        mSignatureBase64 = "";
        mActivity = activity;

        // Handler() binds to the current thread's Looper. Init and the constructor must therefore
        // run on a Looper thread, and posted listeners run there.
        mhandler = new Handler();
        mSkuDetails = new HashMap<String, SkuDetails>();
    }

    public IabHelper(Context context, Activity activity, LogManager pLogManager) {
        mLogManager = new LogManager();
        mLogManager.setTag("Billing");

        mContext = context;
        mSignatureBase64 = "";
        mActivity = activity;

        mhandler = new Handler();
        mSkuDetails = new HashMap<String, SkuDetails>();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        mLogManager.logDebug("IabHelper::handleActivityResult");

        // A failure built from mBuyingSku is reported, because no Purchase exists to take the sku
        // from.
        if( purchases == null ) {
            mLogManager.logError("Null data reuqestCode = " + responseCode + " resultCode = " + responseCode);

            IabPurchase purchase = new IabPurchase();
            purchase.setSku(mBuyingSku);
            IabResult realRes = new IabResult(IabEnums.EM_IabEnum_UnknownError, "buy failed- null data");
            mBuyItemListenter.onBuyItemFinished(realRes, purchase);
        }

        // Only the first PURCHASED entry is acknowledged and reported. The break skips later
        // entries, and PENDING entries get no result here.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The Android device (customer) bought the item successfully
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase);
                    IabPurchase iabPurchase = new IabPurchase(purchase);
                    mLogManager.logDebug("IabHelper::onPurchasesUpdated, PurchaseData: "+ purchase.getPurchaseToken());
                    IabResult realRes = new IabResult(IabEnums.EM_IabEnum_Ok, null);
                    mBuyItemListenter.onBuyItemFinished(realRes, iabPurchase);
                    break;
                }
            }
        }
        else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The Android device (customer) clicked the cancel button
            // on the dialog box to cancel the buy item intent before
            // purchasing the item
            mLogManager.logDebug( "IabHelper::handleActivityResult Cancel");
            IabPurchase purchase = new IabPurchase();
            purchase.setSku(mBuyingSku);
            // The same code convBillingResCode returns for USER_CANCELED.
            IabResult realRes = new IabResult(IabEnums.EM_IabEnum_UserAbort, null);
            mBuyItemListenter.onBuyItemFinished(realRes, purchase);
        }
        else {
            // Some other error happened.

            // 에러 메시지 출력하던가, 에러 핸들링.
            mLogManager.logDebug("IabHelper::handleActivityResult Failed");

            int convRes = convBillingResCode(responseCode);

            IabPurchase purchase = new IabPurchase();
            purchase.setSku(mBuyingSku);
            IabResult realRes = new IabResult(convRes, billingResult.toString());
            mBuyItemListenter.onBuyItemFinished(realRes, purchase);
        }
    }

    /**
     * Acknowledges only purchased, not yet acknowledged items. Play Billing refunds purchases left
     * unacknowledged for three days. The acknowledge result is ignored.
     */
    void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mService.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    }
                });
            }
        }
    }

    public void startSetup(final SetupFinishedListener listener) {

        // setListener(this) sends purchase updates to onPurchasesUpdated.
        mService = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        mService.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // mbSetupDone turns true only here, and isSetupDone depends on it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    // 정상적으로 인앱빌링이 작동할 준비가 되었다.

                    mbSetupDone = true;

                    mSubscriptionSupported = true;
                    mLogManager.logDebug("Billing - Setup Done");
                    listener.onSetupFinished(new IabResult(IabEnums.EM_IabEnum_Ok, "IabHelper setup finished"));
                } else {
                    // Some other error happened.

                    // 인앱빌링이 내/외부적인 이유로 본 앱에서 사용할 수 없었다.
                    mLogManager.logDebug("Billing - IabHelper setup failed" + billingResult.toString());
                    listener.onSetupFinished(new IabResult(convBillingResCode(billingResult.getResponseCode()), "IabHelper setup failed" + billingResult.toString()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mService = null;
                // 인앱빌링 서비스가 연결이 끊어졌다.

            }
        });
    }


    public static interface ConsumeFinishedListener {
        public void onConsumeFinished(IabResult result, IabPurchase purchase);
    }

    public static interface BuyItemFinishedListener {
        public void onBuyItemFinished(IabResult result, IabPurchase info);
    }

    public static interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, IabInventory iabInventory);
    }

    public static interface SetupFinishedListener {
        public void onSetupFinished(IabResult result);
    }

    /**
     * queryInventory blocks, so it runs on a new thread. The listener is posted through mhandler
     * to the handler's thread, together with the same inv object it was given.
     */
    public void queryInventoryAsync(final IabInventory inv,
                                          final QueryInventoryFinishedListener listener,
                                          final List<String> moreSku) {
        mLogManager.logError("queryInventoryAsync0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result_f = queryInventory(inv, moreSku);

                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result_f, inv);
                    }
                });

            }
        }).start();
    }

    /**
     * Queries the inventory. This will query all owned items and add them
     * to the inventory.
     *
     * <p>
     * If you specify one or more SKUs using {@code moreItemSkus}, the details for
     * those SKUs are queried as well.
     *
     * <p>
     * Before calling this method, make sure to call {@link #startSetup}; the
     * query fails while {@link #isSetupDone} reports a failure.
     *
     * @param inv          Reference from inventory
     * @param moreItemSkus Additional SKUs whose details are queried
     * @return The result of the inventory query
     */
    public IabResult queryInventory(IabInventory inv, List<String> moreItemSkus) {
    	mLogManager.logDebug("IabHelper::queryInventory... moreItemSku:"+moreItemSkus );

        // Returns EM_IabEnum_NotSetup until startSetup has reported OK.
        IabResult result = isSetupDone();
        mLogManager.logDebug("IabHelper::queryInventory... result:"+result);

        if (result.isFailure()) {
            return result;
        }

        try {
            // First we query the purchases.
            result = queryPurchases(inv, ITEM_TYPE_INAPP);
            // SKU details are queried only after the purchase query succeeds. Any exception
            // becomes EM_IabEnum_QueryInvetoryFailed with the exception text.
            if (result.isSuccess())
                result = querySkuDetail(inv, moreItemSkus);
        } catch (Exception e) {
            result = new IabResult(IabEnums.EM_IabEnum_QueryInvetoryFailed, e.toString());
        }

        return result;
    }

    IabResult queryPurchases(IabInventory inv, String itemType) {
        mLogManager.logDebug("IabHelper::queryPurchases");

        IabResult result = isSetupDone();
        if (result.isFailure()) {
            return result;
        }

        Purchase.PurchasesResult purchasesResult = mService.queryPurchases(BillingClient.SkuType.INAPP);

        int response = purchasesResult.getResponseCode();
        // Purchases are added only on OK. On other codes the inventory is left as it is and the
        // converted code is returned.
        if( response == BillingClient.BillingResponseCode.OK ) {
            List<Purchase> resultList = purchasesResult.getPurchasesList();
            mLogManager.logDebug("Consume purchase, Count: " + resultList.size());

            for( int i = 0; i < resultList.size(); i++ ) {
                Purchase purchase = resultList.get(i);
                inv.addPurchase(new IabPurchase(purchase));
            }
        }
        else {
            int convRes = convBillingResCode(response);
            result = new IabResult(convRes, IabEnums.getResponseDesc(convRes));
        }

        return result;
    }

    /**
     * Initiate the UI flow for an in-app item purchase.
     *
     * @param activity      The calling activity
     * @param sku           구매 상품 아이디
     * @param listener      구매가 완료되었을 때 작동하는 함수.
     */
    public void buyItemAsync(final Activity activity, final String sku, final BuyItemFinishedListener listener) {
        // 구매정보 콜백 함수 설정
        mBuyItemListenter = listener;

        // 구매하기위해
        IabResult realRes = buyItem(activity, sku, ITEM_TYPE_INAPP, BUY_ITEM_INTENT_REQUEST_CODE);
        // The failure paths of onPurchasesUpdated fill the sku from this field.
        mBuyingSku = sku;

        // 구매를 시작하지 못했다면 즉시 에러 정보를 전달해 준다.
        if( !realRes.isSuccess() ) {
            mLogManager.logDebug("IabHelper::buyItemAsync failed");

            IabPurchase purchase = new IabPurchase();
            purchase.setSku(mBuyingSku);
            listener.onBuyItemFinished(realRes, purchase);
        }
    }

    /**
     * Initiate the UI flow for an in-app item purchase
     *
     * @param activity    : The calling activity.
     * @param sku         : Sku
     * @param itemType    : inapp or subs
     * @param requestCode : A request code(any number) to identify the request when the UI flow returns
     *                    back to your activity.
     */
    public IabResult buyItem(final Activity activity, final String sku, final String itemType, final int requestCode) {
        mLogManager.logDebug("IabHelper::buyItem Sku: " + sku);

        IabResult setupResult = isSetupDone();
        if (setupResult.isFailure()) {
            return setupResult;
        }

        // When no details are cached for sku, the setup success result is returned without
        // launching a flow, so buyItemAsync reports nothing.
        SkuDetails detailSku = mSkuDetails.get(sku);
        if( detailSku == null )
            return setupResult;

        // An activity reference from which the billing flow will be called
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(detailSku)
                .build();

        BillingResult buyIntentResult = mService.launchBillingFlow(mActivity, flowParams);
        int launchRes = buyIntentResult.getResponseCode();
        int convRes = convBillingResCode(launchRes);
        IabResult result = new IabResult(convRes, IabEnums.getResponseDesc(convRes) );

        return result;
    }

    /**
     * Purchase results arrive through onPurchasesUpdated; nothing is handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws JSONException {
        return true;
    }

    /**
     * consume polls until its callback fires, so it runs on a worker thread. The listener is
     * posted back through mhandler.
     */
    public void consumeAsync(final IabPurchase p, final ConsumeFinishedListener listener) {
        mLogManager.logDebug("IabHelper consumeAsync");

        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult res = consume(p);

                mhandler.post(new Runnable() {
                      @Override
                      public void run() {
                          listener.onConsumeFinished(res, p);
                      }
                });
            }
        }).start();
    }

    /**
     * Consumes the given purchase and blocks until the billing client
     * reports the result.
     */
    public IabResult consume(final IabPurchase p) {
        // 플레이스 토어에서 구매내용을 시스템에서 소모시킨다.
        mLogManager.logDebug("IabHelper::consume Sku: " + p.getSku());

        IabResult setupResult = isSetupDone();
        if (setupResult.isFailure()) {
            return setupResult;
        }

        // Reset before the request, so a flag left by an earlier wait does not end this one.
        mbRunEnd = false;

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                int respCode = billingResult.getResponseCode();
                int convRes = convBillingResCode(respCode);

                tempRes = new IabResult(convRes, IabEnums.getResponseDesc(convRes));
                mbRunEnd = true;
            }
        };

        // The purchase is identified to the billing client only by its token.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(p.getToken()).build();
        mService.consumeAsync(params, listener);

        // 콜백에서 이력이 올때까지 대기
        while(true) {
            if( mbRunEnd )
                break;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return tempRes;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {

    }

    /**
     * Collects the owned SKUs and the given SKUs and waits for the SKU details result.
     * 주의: 이 함수는 동기식으로 날아간다. 처리되기 전까지 화면에 지장을 줄 수 있다.
     *
     * @param inv     Reference from inventory
     * @param moreSku More SKU
     * @return The result of the SKU details query
     */
    public IabResult querySkuDetail(IabInventory inv, List<String> moreSku) {
        mLogManager.logDebug("IabHelper::querySkuDetail");

        IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok, null);

        List<String> skuList = new ArrayList<String>();
        Bundle querySkus = new Bundle();

        // Owned SKUs come first, then the extra SKUs without duplicates. Owned [a] plus extra [a,
        // b] gives [a, b].
        skuList.addAll(inv.getAllOwnedSkus());

        if (moreSku != null) {
            for (String sku : moreSku) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }

        mLogManager.logDebug("IabHelper::querySkuDetail skuList...size: "+skuList.size());

        // 수집할 정보들이 없다면 즉시 처리한다.
        if( skuList.size() == 0 ) {
            return new IabResult(IabEnums.EM_IabEnum_Ok, "");
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mbRunEnd = false;
        mInv = inv;

        mService.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int convRes = convBillingResCode(billingResult.getResponseCode());
                if (skuDetailsList != null) {
                    for (SkuDetails sd : skuDetailsList) {
                        mSkuDetails.put(sd.getSku(), sd);
                        mInv.addSkuDetails(new IabSkuDetails(sd));
                    }
                }

                tempRes = new IabResult(convRes, IabEnums.getResponseDesc(convRes));
                mbRunEnd = true;
            }
        });

        // 콜백에서 이력이 올때까지 대기
        while(true) {
            if( mbRunEnd )
                break;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return tempRes;
    }

    /**
     * EM_IabEnum_Ok after a successful setup, otherwise EM_IabEnum_NotSetup.
     */
    public IabResult isSetupDone() {
        if( mbSetupDone == true )
            return new IabResult(IabEnums.EM_IabEnum_Ok, null);

        return new IabResult(IabEnums.EM_IabEnum_NotSetup, "Not Setup");
    }

    // Maps a Play Billing response code to the result code reported to the game.
    int convBillingResCode(int res) {
        if( res == BillingClient.BillingResponseCode.OK )
            return IabEnums.EM_IabEnum_Ok;

        if( res == BillingClient.BillingResponseCode.USER_CANCELED )
            return IabEnums.EM_IabEnum_UserAbort;

        return IabEnums.EM_IabEnum_BillingResCodeBase + res;
    }
}
