package cn.mividor.gyyxsdk.presenter.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.mividor.gyyxsdk.bean.UserInfo;
import cn.mividor.gyyxsdk.utils.data.db.DbHelper;
import cn.mividor.gyyxsdk.view.interfaces.IPhoneSmsLoginView;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen's presenter: an account input logs in with its password (the parent's path); a
 * phone number with an SMS code; a saved user with its token; or a visitor, WeChat, QQ or Weibo.
 */
public class GyPhoneSmsLoginPresenter extends GyAccountLoginPresenter {
    private Handler mHandler;

    public GyPhoneSmsLoginPresenter(Context context, IPhoneSmsLoginView view) {
        super(context, view);
    }

    /**
     * Opening the login screen logs the logged-in user out.
     */
    public void programAccountInit() {
        GyyxSDKUnify.getInstance().logout();
    }

    /**
     * An account has a character other than a digit; all-digit input is a phone number.
     */
    public boolean isAccountLoginType(String input) {
        return !TextUtils.isEmpty(input) && !TextUtils.isDigitsOnly(input);
    }

    public List<String> getAccountList(List<UserInfo> userInfoList) {
        List<String> accounts = new ArrayList<String>();
        for (UserInfo user : userInfoList) {
            accounts.add(user.getAccount());
        }
        return accounts;
    }

    /**
     * The login type of the last saved user, or null.
     */
    public String getLastTimeLoginType() {
        List<UserInfo> users = DbHelper.getInstance().getUserInfoList(mContext);
        return users.isEmpty() ? null : users.get(0).getLoginType();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void programRegisterSwitch() {
    }

    public void tokenVerification(List<UserInfo> userInfoList) {
    }

    public boolean isCurrentTokenvalid(String account) {
        return false;
    }

    public String getCurrentLoginToken(String account) {
        return null;
    }

    public void tokenLogin(String account, String token) {
    }

    public void personSendSmsCode(String phone) {
    }

    public void personSendSmsNumber(String phone, String cookie, String code) {
    }

    public void personPhoneSmsLogin(String phone, String code) {
    }

    public void personWeChatLogin() {
    }

    public void personQQLogin() {
    }

    public void personQuickLogin() {
    }

    public void personWeiboLogin() {
    }

    public void programActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
