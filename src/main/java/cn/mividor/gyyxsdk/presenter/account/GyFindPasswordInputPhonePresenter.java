package cn.mividor.gyyxsdk.presenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.IFindPasswordInputPhoneView;

import java.util.HashMap;
import java.util.Map;


/**
 * Password recovery's first step: sends the SMS code for an account or phone.
 */
public class GyFindPasswordInputPhonePresenter {
    private Context mContext;
    private IFindPasswordInputPhoneView mView;

    public GyFindPasswordInputPhonePresenter(Context context, IFindPasswordInputPhoneView view) {
        mContext = context;
        mView = view;
    }

    /**
     * The server sends the code to the phone bound to the account, or asks for a picture check
     * first; it refuses an account it doesn't know with its message.
     */
    public void personSendSmsCode(String accountOrPhone) {
        sendSmsCode(accountOrPhone, new HashMap<String, String>());
    }

    /**
     * The same request with the picture check's answer.
     */
    public void personSendSmsNumber(String accountOrPhone, String cookie, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cookie", cookie);
        params.put("code", code);
        sendSmsCode(accountOrPhone, params);
    }

    private void sendSmsCode(final String accountOrPhone, Map<String, String> params) {
        params.put("account", accountOrPhone.trim());
        HttpUtil.sendSmsCode(mContext, UrlEnum.FIND_PASSWORD_SEND_CODE, params, mView, accountOrPhone.trim(), new Runnable() {
            @Override
            public void run() {
                mView.showPictureVerificationView();
            }
        });
    }

    /**
     * The new password screen (request 0) set the password, so this step is done as well.
     */
    public void programActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mView.viewFinish();
        }
    }
}
