/*
 * Stand-in for the Weibo SDK's SsoHandler (a sign-in service, not served). Without an app key
 * authorize answers an error at once; else it hands the sign-in to the Weibo app (package
 * com.sina.weibo, a host) as an activity for result. Weibo answers RESULT_OK with "uid" and
 * "access_token", or "error" for an error, and anything else is a cancel; authorizeCallBack turns
 * that answer into the listener's onComplete, onWeiboException or onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String WEIBO = "com.sina.weibo";
    private static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(authInfo.getAppKey())) {
            listener.onWeiboException(new WeiboException("No Weibo app key"));
            return;
        }
        activity.startActivityForResult(new Intent().setClassName(WEIBO, WEIBO + ".SSOActivity")
                .putExtra("appKey", authInfo.getAppKey()).putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope()), REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            listener.onComplete(data.getExtras());
        } else if (data != null && data.hasExtra("error")) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            listener.onCancel();
        }
    }
}
