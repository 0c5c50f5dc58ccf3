/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here). Without an app
 * id the login answers an error at once; else it hands the sign-in to the Facebook app (package
 * com.facebook.katana, a host) as an activity for result. That app answers RESULT_OK with "user_id"
 * and "access_token", or "error_message" for an error, and anything else is a cancel; the
 * CallbackManager the activity hands that answer to turns it into the callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> answer(callback, resultCode, data));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        if (appId.isEmpty()) {
            callback.onError(new FacebookException("No Facebook app id is set: call FacebookSdk.setApplicationId first"));
            return;
        }
        Log.i("LoginManager", "signing in to app " + appId + " through " + FACEBOOK_APP);
        Intent signIn = new Intent().setClassName(FACEBOOK_APP, FACEBOOK_APP + ".ProxyAuth")
                .putExtra("client_id", appId)
                .putExtra("scope", TextUtils.join(",", permissions));
        activity.startActivityForResult(signIn, REQUEST_CODE);
    }

    private static boolean answer(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
        } else if (data != null && data.hasExtra("error_message")) {
            callback.onError(new FacebookException(data.getStringExtra("error_message")));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
