/*
 * Stand-in for the Weibo SDK's WeiboAuthListener (a sign-in service, not served): hears how a Weibo
 * sign-in ended; onComplete gets Weibo's answer (uid, access_token).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
