/*
 * Wraps the static Tracking SDK calls behind one switch that init sets. When the manifest
 * meta-data holds a tracking key, init starts the SDK and each later call passes through to it;
 * otherwise each call returns at once. init must run first, since the switch starts false.
 * actionAccountJson turns one account JSON reply into a register report, for new accounts only,
 * followed by a login report.
 */
package cn.mividor.gyyxsdk.utils.third.reyun;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.mividor.gyyxsdk.utils.JsonUtil;
import cn.mividor.gyyxsdk.utils.Util;

import com.reyun.tracking.sdk.Tracking;

public class TrackingProduct {
    /**
     * Static and shared by every method; false until init finds a key, so calls made before init
     * do nothing.
     */
    private static boolean isNeedTracking;

    public static void init( Application application) {
        String reyun_key = Util.getMainfestApplicationMetaData(application, "cn.flypig.tracking.key");
        String reyun_channel = Util.getMainfestApplicationMetaData(application, "cn.flypig.tracking.channel");
        // An empty or absent key turns tracking off for the whole process.
        if (TextUtils.isEmpty(reyun_key)) {
            isNeedTracking=false;
            return;
        }
        isNeedTracking=true;



        Tracking.setDebugMode(false);
        // A missing channel falls back to a fixed default name instead of stopping init.
        if(TextUtils.isEmpty(reyun_channel))
            reyun_channel="_default_";
        Tracking.initWithKeyAndChannelId(application, reyun_key,reyun_channel);
    }
    public static void register(String uid) {
        if (!isNeedTracking) {
            return;
        }
        Log.i("reyunTest","向热云发送了注册 "+uid);
        Tracking.setRegisterWithAccountID(uid);
    }
    public static void login(String uid) {
        if (!isNeedTracking) {
            return;
        }
        Tracking.setLoginSuccessBusiness(uid);
    }

    public static void actionAccountJson(String actionAccountJson){
        if (!isNeedTracking) {
            return;
        }

        String uid = JsonUtil.getUserMaskByJson(actionAccountJson);

        // With no user mask there is nothing to report, so neither a register nor a login is sent.
        if(TextUtils.isEmpty(uid))
            return;

        boolean register = JsonUtil.getIsRegisterByJson(actionAccountJson);
        // A new account is reported as a register and then, like an existing one, as a login.
        if (register) {
            register(uid);
        }
        TrackingProduct.login(uid);
    }

    public static void payment(String orderId  ,String paymentType ,float amount) {
        if (!isNeedTracking) {
            return;
        }
        // The currency is always sent as CNY.
        Tracking.setPayment(orderId,paymentType,"CNY",amount);
    }
    public static void order(String orderId  ,float amount) {
        if (!isNeedTracking) {
            return;
        }
        Tracking.setOrder(orderId,"CNY",amount);
    }

    public static void sendEvent(String name){
        if (!isNeedTracking) {
            return;
        }
        Tracking.setEvent(name);
    }

    public static void exit() {
        if (!isNeedTracking) {
            return;
        }
        Tracking.exitSdk();
    }
}
