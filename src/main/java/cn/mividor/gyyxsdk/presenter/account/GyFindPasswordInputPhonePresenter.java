package cn.mividor.gyyxsdk.presenter.account;

import android.content.Context;
import android.content.Intent;

import cn.mividor.gyyxsdk.view.interfaces.IFindPasswordInputPhoneView;

/**
 * Password recovery's first step: sends the SMS code for an account or phone.
 */
public class GyFindPasswordInputPhonePresenter {
    public GyFindPasswordInputPhonePresenter(Context context, IFindPasswordInputPhoneView view) {
    }

    public void personSendSmsCode(String accountOrPhone) {
    }

    public void personSendSmsNumber(String accountOrPhone, String cookie, String code) {
    }

    public void programActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
