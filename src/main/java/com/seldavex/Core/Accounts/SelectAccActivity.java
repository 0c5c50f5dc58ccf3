/*
 * Bridges native code and the provider login activities. Fetch takes an AccountType number and a
 * request id and posts to the handler; FetchAccImp picks the provider activity, and StartAct
 * launches it with the id in the "CustomReqID" extra. onActivityResult reads the child's "Result"
 * code and calls native OnResult, OnError or OnCancel with that id, while logout reports an SDK
 * logout through OnLogout. onCreate must run first, because it creates the handler, sets msThis
 * and passes the files directory and device id to native Init.
 */
package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.facebook.FacebookSdk;

public class SelectAccActivity extends BasicActivity
{
    /**
     * Implemented in native code; results are keyed by the request id given to Fetch or StartAct.
     */
    protected native void OnResult(String inAcc, String inAuth, int reqID);
    protected native void Init(String fileDir, String androidID);
    protected native void OnError(int reqID, String inError);
    protected native void OnCancel(int reqID);
    protected static native void OnLogout(int reqID);

    protected static SelectAccActivity msThis;

    public native void SimulateClicked(int reqID);

    Activity    m_gyyx;

    String mFBAppID;
    String mFBAppName;

    /**
     * Created in onCreate on that thread's looper, so posted runnables run there; Fetch and
     * StartAct need onCreate to have run.
     */
    Handler mhandler;
    // The request id of the activity StartAct started last, for a child that returns no data.
    int mCustomReqID;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        msThis = this;
        mhandler = new Handler();
        super.onCreate(savedInstanceState);

        // Native Init gets the app's private files path and the device's ANDROID_ID.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Init(getFilesDir().getPath(), android_id);

        // Facebook auto-init, advertiser-ID collection and auto event logging are switched on only
        // when the SDK already has an application id.
        if (FacebookSdk.getApplicationId().length() > 0) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            Log.w("AccountLogin","App::FacebookSdk.sdkInitialize AutoInitEnabled AdvertiserIDCollectionEnabled AutoLogAppEventsEnabled");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        Log.w("AccountLogin", "onActivityResult Error:");
        super.onActivityResult(requestCode, resultCode, data);
        ActivityType.values();
        try {
            // data is null when the child finished without a result, as on back: a cancel.
            if (data == null) {
                OnCancel(mCustomReqID);
                return;
            }
            Bundle val = data.getExtras(); // this will pass a Bundle

            int iRes = val.getInt("Result");
            int iReq = val.getInt("CustomReqID");
            // The code indexes values() directly, e.g. 1 gives EM_SA_FAILED; an out-of-range code
            // throws, the catch below logs it, and no native callback fires.
            SelResultCode e = SelResultCode.values()[iRes];

            // EM_SA_LOGOUT (3) matches no branch, so it triggers no callback.
            if(e == SelResultCode.EM_SA_SUCCESS) {
                String acc = val.getString("Account");
                String auth = val.getString("AuthToken");
                OnResult(acc, auth, iReq);
            }else if(e == SelResultCode.EM_SA_FAILED) {
                String informationerror = val.getString("Error");
                OnError(iReq, informationerror);
                Log.w("AccountLogin", "onActivityResult Error:" + informationerror);
            }else if(e  == SelResultCode.EM_SA_USERABORT){
                OnCancel(iReq);
            }

        }
        catch (Exception e)  {
            Log.w("AccountLogin", "onActivityResult", e);
        }
    }


    /**
     * Reports a logout to native code, always with request id 0 rather than a fetch's id.
     */
    public static void logout(){
        Log.w("AccountLogin", "onActivityResult onLogout");
        OnLogout(0);
    }

    /**
     * Stores the Facebook id and name for FetchAccImp to pass to FacebookActivity.setConfig; the
     * flags below depend on the SDK's own application id, not on id.
     */
    public void SetFBAppInfo(String id, String name) {
        mFBAppID = id;
        mFBAppName = name;
        if (FacebookSdk.getApplicationId().length() > 0) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            Log.w("AccountLogin","App::FacebookSdk.sdkInitialize AutoInitEnabled AdvertiserIDCollectionEnabled AutoLogAppEventsEnabled");
        }
        Log.w("AccountLogin","App::FacebookSdk.sdkInitialize ");
    }


    /**
     * The launch is posted to mhandler, and mCustomReqID is set just before it, so only the latest
     * launch's id is kept for a child that returns no data.
     */
    public void StartAct(String aActName, int aCustomReq){
        final String className = aActName;
        final int iRequestID = aCustomReq;
        Log.w("AccountLogin", "Start Activity - " + className + " CustomRequest: " + iRequestID);
        mhandler.post( new Runnable() {
            public void run() {
                Intent upanel_intent = new Intent();
                // The name is resolved inside this package, so "GYYXActivity" becomes
                // com.seldavex.Core.Accounts.GYYXActivity.
                upanel_intent.setClassName(SelectAccActivity.this.getApplicationContext(), "com.seldavex.Core.Accounts." + className);
                Bundle val = new Bundle();
                val.putInt("CustomReqID", iRequestID);
                upanel_intent.putExtras(val);
                mCustomReqID = iRequestID;
                SelectAccActivity.this.startActivityForResult(upanel_intent, 100000);
            }
        });
   }


    /**
     * Same as the String form, but the class is given directly, so it need not live in this
     * package.
     */
    public void StartAct(Class<?> cActName, int aCustomReq){
        final Class<?> className = cActName;
        final int iRequestID = aCustomReq;
        mhandler.post( new Runnable() {
            public void run() {
                Intent upanel_intent = new Intent();
                upanel_intent.setClass(SelectAccActivity.this.getApplicationContext(),className);
                Bundle val = new Bundle();
                val.putInt("CustomReqID", iRequestID);
                upanel_intent.putExtras(val);
                mCustomReqID = iRequestID;
                SelectAccActivity.this.startActivityForResult(upanel_intent, 100000);
            }
        });
    }

    /**
     * Marks which provider FetchAccImp chose; only EM_ActType_None matters, since it stops the
     * launch.
     */
    enum ActivityType
    {
        EM_ActType_None(0),
        EM_ActType_Google(1),
        EM_ActType_Facebook(2),
        EM_ActType_Apple(3),
        EM_ActType_GYYX(4);

        private int value;
        // Assign the values using the constructor
        private ActivityType(int value)
        {
            this.value = value;
        }

        public int value() {return this.value; }
    }

    protected void FetchAccImp(int aAccType, int aCallbackID){
        // aAccType indexes values() directly, so it must be 0 to 4; e.g. 4 gives EM_AccType_GYYX,
        // which sets GYYXActivity.m_parent_act and launches "GYYXActivity".
        AccountType acType = AccountType.values()[aAccType];

        ActivityType user_acc_activity = ActivityType.EM_ActType_None;
        String activityName = "";
        switch(acType){
            case EM_AccType_Google:
                user_acc_activity = ActivityType.EM_ActType_Google;
                activityName = "GoogleActivity";
                break;
            case EM_AccType_Facebook:
                user_acc_activity = ActivityType.EM_ActType_Facebook;
                FacebookActivity.setConfig(mFBAppID, mFBAppName);
                activityName = "FacebookActivity";
                break;
            case EM_AccType_GYYX:
                user_acc_activity = ActivityType.EM_ActType_GYYX;
                GYYXActivity.m_parent_act = this;
                activityName = "GYYXActivity";
                break;
            // Apple leaves the type at EM_ActType_None, so like None it launches nothing and only
            // logs.
            case EM_AccType_Apple:
                user_acc_activity = ActivityType.EM_ActType_None;
                activityName = "";
                break;
            default:
                activityName = "";
        }

        if (user_acc_activity == ActivityType.EM_ActType_None) {
            Log.w("AccountLogin", "Type isn't supported");
        } else {
            // Goes through msThis, the latest instance; StartAct posts again, so the launch runs
            // one handler turn after FetchAccImp.
            msThis.StartAct(activityName, aCallbackID);
        }
    }

    public void Fetch(int aAccType, int aCallbackID){
        final int type = aAccType;
        final int CallbackID = aCallbackID;

        // Runs FetchAccImp on the handler's thread rather than on the caller's.
        mhandler.post( new Runnable() {
            public void run() {
                FetchAccImp(type, CallbackID);
            }
        });
    }

    public void TestCrash() {
        throw new RuntimeException("This is a crash");
    }

    ///////////////////////////////////////
    /// framework for facebook analytics //
    ///////////////////////////////////////
    protected boolean checkFBInfo() {
        // True only once the Facebook SDK is fully initialized and has a non-empty application id.
        return FacebookSdk.isFullyInitialized() && FacebookSdk.getApplicationId() != null && FacebookSdk.getApplicationId().length() > 0;
    }

    @Override
    protected void onResume() {
        // Auto event logging is switched on again on each resume while checkFBInfo holds.
        if(checkFBInfo()) {
            Log.w("AppEventsLogger","AppEventsLogger.activateApp: "+this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        checkFBInfo();
        super.onPause();
    }
}
