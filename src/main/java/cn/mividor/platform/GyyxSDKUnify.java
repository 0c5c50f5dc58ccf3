package cn.mividor.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.util.ConfigUtils;
import cn.mividor.extension.util.LogUtil;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;
import cn.mividor.gyyxsdk.utils.third.reyun.TrackingProduct;
import cn.mividor.gyyxsdk.view.activity.GyLoginMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point: init, login, the extend listeners and recharge.
 */
public class GyyxSDKUnify {
    private static GyyxSDKUnify sInstance;

    /** "login" (the pending login's listener) and "logout". */
    private final Map<String, GyyxListener> mListeners = new HashMap<String, GyyxListener>();

    /** The logged-in user's login answer; null while nobody is logged in. */
    private Bundle mLoginUser;

    public static synchronized GyyxSDKUnify getInstance() {
        if (sInstance == null) {
            sInstance = new GyyxSDKUnify();
        }
        return sInstance;
    }

    /**
     * Reads the settings, follows the activity's orientation and starts tracking; a missing client
     * or app id is an error.
     */
    public void init(Activity activity, GyyxListener listener) {
        GyyxConfigParameters config = ConfigUtils.refineConfigMsg(activity);
        if (TextUtils.isEmpty(config.getClientId()) || TextUtils.isEmpty(config.getAppId())) {
            Bundle error = new Bundle();
            error.putString("message", "gyyx_client_id and gyyx_app_id must be set");
            LogUtil.e("init: " + error.getString("message"));
            listener.onError(error);
            return;
        }
        GameParamManager.setScreenOrientation(
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        TrackingProduct.init(activity.getApplication());
        listener.onComplete(new Bundle());
    }

    /**
     * Opens the login screen; the login's success answers the listener with a bundle holding the
     * token.
     */
    public void login(Activity activity, GyyxListener listener) {
        mListeners.put("login", listener);
        activity.startActivity(new Intent(activity, GyLoginMainActivity.class));
    }

    public void setExtendListener(String key, GyyxListener listener) {
        mListeners.put(key, listener);
    }

    /**
     * A login succeeded: the user is logged in and the login listener hears of it.
     */
    public void loginComplete(Bundle user) {
        mLoginUser = user;
        GyyxListener listener = mListeners.get("login");
        if (listener != null) {
            listener.onComplete(user);
        }
    }

    /**
     * The logged-in user's login answer (account and token), or null while nobody is logged in.
     */
    public Bundle getLoginUser() {
        return mLoginUser;
    }

    /**
     * Logs the logged-in user out and answers the logout listener; nothing while nobody is logged in.
     */
    public void logout() {
        if (mLoginUser == null) {
            return;
        }
        mLoginUser = null;
        GyyxListener listener = mListeners.get("logout");
        if (listener != null) {
            listener.onComplete(new Bundle());
        }
    }

    public void recharge(Activity activity, String userId, String title, double price, int count, String orderId,
                         String url, Map<String, String> extra, GyyxListener listener) {
    }
}
