/*
 * Registers an account and password, then reuses the parent's login callback, so a successful
 * registration ends like an account login: user saved, game notified, screen closed.
 */
package cn.mividor.gyyxsdk.presenter.account;

import android.content.Context;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.IAccountRegisterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Account registration: the server makes the account and logs it in, and the login ends as every
 * login does.
 */
public class GyAccountRegisterPresenter extends GyAccountLoginPresenter {
    private IAccountRegisterView mView;

    /**
     * The parent keeps the view as the screen that login answers toast on and finish.
     */
    public GyAccountRegisterPresenter(Context context, IAccountRegisterView view) {
        super(context, view);
        mView = view;
    }

    public void personAccountRegister(String account, String password) {
        // Without the agreement checked, no request is sent; the toast text comes from the named
        // string resource.
        if (!mView.getIsAgreeContent()) {
            mView.showToastMsg(RHelper.getStringResNameByName(mContext, "gy_remind_agree_content_toast_txt"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        HttpUtil.post(mContext, UrlEnum.ACCOUNT_REGISTER, params, loginCallback("account"));
    }
}
