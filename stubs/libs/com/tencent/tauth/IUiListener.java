/*
 * Stand-in for the Tencent (QQ) Open SDK's IUiListener (a sign-in service, not served): hears how a
 * QQ sign-in ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
