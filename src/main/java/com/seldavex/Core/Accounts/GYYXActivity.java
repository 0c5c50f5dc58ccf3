/*
 * Runs a login through the GyyxSDKUnify SDK and reports the outcome to the launching activity
 * through SendResult. onCreate initializes the SDK on the parent activity held in m_parent_act,
 * which must be set before launch. When init completes, initListener starts login. loginListener
 * turns success into the config client id plus the SDK token, and turns error, exception or cancel
 * into a failure or abort result. A static listener forwards a completed SDK logout to
 * SelectAccActivity.logout.
 */
package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.util.ConfigUtils;
import cn.mividor.extension.util.UrlEnum;
import cn.mividor.platform.GyyxSDKUnify;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class GYYXActivity extends BasicActivity {
    //region Variables
    protected Intent intent;
    protected Context m_context;

    protected HandlerThread m_thread;

    /**
     * Set by SelectAccActivity.FetchAccImp before this activity is launched; onCreate runs SDK
     * init and login against it instead of against this activity.
     */
    public static Activity m_parent_act;

    private Activity activity;


    //region google billing Var
    BillingClient billingClient;
    public List<SkuDetails> m_skus;
    //endregion

    //endregion

    protected void setUpCallbacks() {
    }

    /**
     * An exception or error finishes this activity with EM_SA_FAILED carrying the payload's
     * toString(); a cancel sends nothing and leaves it open.
     */
    private GyyxListener initListener = new GyyxListener() {

        @Override
        public void onException(Exception arg0) {
            Log.i("----->", "onException");
            SendResult(SelResultCode.EM_SA_FAILED, arg0.toString(), true);
        }

        @Override
        public void onError(Bundle arg0) {
            Log.i("----->", "Init failed");
            SendResult(SelResultCode.EM_SA_FAILED, arg0.toString(), true);
        }

        @Override
        public void onComplete(Bundle arg0) {
            Log.i("----->", "Init success");
            // Login starts only after init completes; an init error is answered as a failure.
            GyyxSDKUnify.getInstance().login(activity, loginListener);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Every outcome here finishes this activity: error and exception send EM_SA_FAILED, cancel
     * sends EM_SA_USERABORT with "User cancel", and completion sends success.
     */
    private GyyxListener loginListener = new GyyxListener() {

        @Override
        public void onException(Exception arg0) {
            Log.i("----->", "in onException");
            SendResult(SelResultCode.EM_SA_FAILED, arg0.toString(), true);
        }

        @Override
        public void onError(Bundle arg0) {
            Log.i("----->", "in onError");

            SendResult(SelResultCode.EM_SA_FAILED, arg0.toString(), true);
        }

        @Override
        public void onComplete(Bundle arg0) {
            Log.i("----->", "in onComplete");

            GyyxConfigParameters gyyxConfig = ConfigUtils.refineConfigMsg(GYYXActivity.this);
            // The success result carries the config client id as the account and the bundle's
            // "token" as the auth token.
            String token = arg0.getString("token");
            UrlEnum.CHANGE_USER.getUri();
            String client_id = gyyxConfig.getClientId();
            SendResult(SelResultCode.EM_SA_SUCCESS,client_id,token,true);
            System.out.println("client_id:"+client_id);
        }

        @Override
        public void onCancel() {
            Log.i("----->", "Login cancel");

            SendResult(SelResultCode.EM_SA_USERABORT, "User cancel", true);
        }
    };

    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // Idles forever, one second at a time
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public static String strUserID;

    /**
     * Registered under "logout" in onCreate; only a completed logout reaches native code, through
     * SelectAccActivity.logout, while the other outcomes are only logged.
     */
    public static GyyxListener loginOutListener = new GyyxListener() {

        @Override
        public void onException(Exception arg0) {
            Log.i("----->", "loginOut onException");
        }

        @Override
        public void onError(Bundle arg0) {
            Log.i("----->", "loginOut failed");
        }

        @Override
        public void onComplete(Bundle arg0) {
            SelectAccActivity.logout();
        }

        @Override
        public void onCancel() {
            Log.i("----->", "Loginout cancel");
        }
    };

    void SendLoginSuccess(){
        Log.w("mylog", "Login success");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("myLog", "App::GYYXActivity");
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        intent.getExtras();
        Log.w("myLog", "App::GYYXActivity Parent:" + intent.getClass());
        // Replaces the this just assigned with the parent, so init and the later login call both
        // use the launching activity.
        activity = m_parent_act;
        ConfigUtils.refineConfigMsg(activity);
        // A RuntimeException from init or from registering the listeners ends this activity with
        // EM_SA_FAILED carrying the exception text.
        try{
            GyyxSDKUnify.getInstance().init(activity, initListener);
            GyyxSDKUnify.getInstance().setExtendListener("login", loginListener);
            GyyxSDKUnify.getInstance().setExtendListener("logout", loginOutListener);
        } catch (RuntimeException ex) {
            Log.i("Info", ">>>>>>>>>>>>>>>>>" + ex.toString());
            SendResult(SelResultCode.EM_SA_FAILED, ex.toString(), true);
        }
    }



    /**
     * Each of the length characters comes from the 36 letters and digits: 36*Math.random() lies in
     * [0,36), so the cast gives an index from 0 to 35, e.g. 0.5 gives 18, which is 'S'. A length
     * of 0 returns an empty string.
     */
    static String getRandomString(int length){
        String str="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb=new StringBuilder(length);
        for(int i=0;i<length;i++){
            int number=(int) (36 * Math.random());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Recharge outcomes are only logged; none sends a result or finishes the activity.
     */
    private GyyxListener rechargeListener = new GyyxListener() {

        @Override
        public void onException(Exception e) {
            Log.i("----->", "recharge exception");
        }

        @Override
        public void onError(Bundle b) {
            Log.i("----->", "recharge failed:"+b.toString());
        }

        @Override
        public void onComplete(Bundle b) {
            Log.i("----->", "recharge complete");
        }

        @Override
        public void onCancel() {
            Log.i("----->", "recharge cancel");
        }
    };
}
