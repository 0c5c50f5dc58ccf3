/*
 * Checks that the device has a Google account, lets the player pick one in the system's chooser,
 * then asks AccountManager for a token of the oauth2:email scope for that account. A missing
 * account, a cancelled choice, a token and a failed token request each end in a SendResult.
 */
package com.seldavex.Core.Accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Lets the player choose a Google account in the system's chooser, gets its auth token through
 * AccountManager and hands the account name and token, a cancel or an error back through SendResult.
 */
public class GoogleActivity extends BasicActivity
{
    static final String ACCOUNT_TYPE = "com.google";
    static final String AUTH_SCOPE = "oauth2:email";
    static final int REQUEST_ACCOUNT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no account the chooser is never shown and the failure is reported at once.
        if (AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE).length == 0) {
            SendResult(SelResultCode.EM_SA_FAILED, "No Google account on this device", true);
            return;
        }
        Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null);
        startActivityForResult(chooser, REQUEST_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ACCOUNT) {
            return;
        }
        // Backing out of the chooser gives no OK result, and that counts as the player aborting.
        if (resultCode != RESULT_OK || data == null) {
            SendResult(SelResultCode.EM_SA_USERABORT, "Google account choice cancelled", true);
            return;
        }
        final String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        Account account = new Account(name, ACCOUNT_TYPE);
        // Passing this activity lets the system show its own consent screen if it needs one. With
        // a null handler the callback runs on the main thread.
        AccountManager.get(this).getAuthToken(account, AUTH_SCOPE, null, this, future -> {
            String token = null;
            try {
                // getResult throws if the request was cancelled or failed, which leaves token null
                // so the failure branch runs.
                token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            } catch (Exception e) {
                Log.w("AccountLogin", "Google auth token failed: " + e);
            }
            if (token != null) {
                SendResult(SelResultCode.EM_SA_SUCCESS, name, token, true);
            } else {
                SendResult(SelResultCode.EM_SA_FAILED, "No auth token for " + name, true);
            }
        }, null);
    }
}
