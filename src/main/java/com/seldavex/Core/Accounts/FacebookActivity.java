/*
 * Starts a Facebook login as soon as the activity is created, asking only for public_profile. The
 * callback is registered on the shared LoginManager before the login starts. The login's outcome
 * reaches that callback only because onActivityResult forwards each result to the CallbackManager.
 * Each of the callback's three branches answers through SendResult.
 */
package com.seldavex.Core.Accounts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Logs in through the Facebook SDK and hands the user id and token, a cancel or an error back
 * through SendResult.
 */
public class FacebookActivity extends BasicActivity
{
    CallbackManager mCallbackManager;

    /**
     * Static, so it can set the app id and name on the SDK before this activity exists.
     */
    public static void setConfig(String id, String name)
    {
        FacebookSdk.setApplicationId(id);
        FacebookSdk.setApplicationName(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // The user id and the access token are the two values handed back on success.
                SendResult(SelResultCode.EM_SA_SUCCESS, token.getUserId(), token.getToken(), true);
            }

            @Override
            public void onCancel() {
                SendResult(SelResultCode.EM_SA_USERABORT, "Facebook login cancelled", true);
            }

            @Override
            public void onError(FacebookException error) {
                Log.w("AccountLogin", "Facebook login failed: " + error.getMessage());
                SendResult(SelResultCode.EM_SA_FAILED, error.getMessage(), true);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first; without it the Facebook login's result never reaches the callback
        // registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
