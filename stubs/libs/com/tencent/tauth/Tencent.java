/*
 * Stand-in for the Tencent (QQ) Open SDK's Tencent (a sign-in service, not served). Without an app
 * id a login answers an error at once; else it hands the sign-in to the QQ app (package
 * com.tencent.mobileqq, a host) as an activity for result. QQ answers RESULT_OK with "openid" and
 * "access_token", or "error_message" for an error, and anything else is a cancel;
 * onActivityResultData turns that answer into the listener's onComplete (a JSONObject with ret,
 * openid and access_token), onError or onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new UiError(-1, "No QQ app id", null));
            return -1;
        }
        activity.startActivityForResult(new Intent().setClassName(QQ, "com.tencent.open.agent.AgentActivity")
                .putExtra("client_id", appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            try {
                listener.onComplete(new JSONObject().put("ret", 0)
                        .put("openid", data.getStringExtra("openid")).put("access_token", token));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        } else if (data != null && data.hasExtra("error_message")) {
            listener.onError(new UiError(-1, data.getStringExtra("error_message"), null));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
