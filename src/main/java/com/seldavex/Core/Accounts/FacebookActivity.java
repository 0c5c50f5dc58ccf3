package com.seldavex.Core.Accounts;

import com.facebook.FacebookSdk;

/**
 * Logs in through the Facebook SDK and hands the user id and token, a cancel or an error back
 * through SendResult.
 */
public class FacebookActivity extends BasicActivity
{
    public static void setConfig(String id, String name)
    {
        FacebookSdk.setApplicationId(id);
        FacebookSdk.setApplicationName(name);
    }
}
