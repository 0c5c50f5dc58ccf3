package cn.mividor.platform;

import android.app.Activity;

import cn.mividor.extension.common.GyyxListener;

/**
 * The SDK's entry point: init, login, the extend listeners and recharge.
 */
public class GyyxSDKUnify {
    private static GyyxSDKUnify sInstance;

    public static synchronized GyyxSDKUnify getInstance() {
        if (sInstance == null) {
            sInstance = new GyyxSDKUnify();
        }
        return sInstance;
    }

    public void init(Activity activity, GyyxListener listener) {
    }

    public void login(Activity activity, GyyxListener listener) {
    }

    public void setExtendListener(String key, GyyxListener listener) {
    }
}
