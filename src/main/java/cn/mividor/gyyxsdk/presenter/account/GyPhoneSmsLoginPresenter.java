package cn.mividor.gyyxsdk.presenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import cn.mividor.gyyxsdk.bean.UserInfo;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.LogUtil;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.utils.Util;
import cn.mividor.gyyxsdk.utils.data.db.DbHelper;
import cn.mividor.gyyxsdk.view.interfaces.IPhoneSmsLoginView;
import cn.mividor.platform.GyyxSDKUnify;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login screen's presenter: an account input logs in with its password (the parent's path); a
 * phone number with an SMS code; a saved user with its token; or a visitor, WeChat, QQ or Weibo.
 */
public class GyPhoneSmsLoginPresenter extends GyAccountLoginPresenter {
    private IPhoneSmsLoginView mView;
    private Handler mHandler;

    /** The saved users whose token the server still accepts, by account. */
    private final Map<String, UserInfo> mValidUsers = new HashMap<String, UserInfo>();

    private IWXAPI mWxApi;
    private SsoHandler mSsoHandler;

    /** A vendor's sign-in answer goes to the server, which exchanges it for a login. */
    private final IWXAPIEventHandler mWxHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                thirdLogin("wechat", ((SendAuth.Resp) resp).code);
            }
        }
    };

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            thirdLogin("qq", ((JSONObject) response).optString("access_token"));
        }

        @Override
        public void onError(UiError e) {
            mView.showToastMsg(e.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    };

    private final WeiboAuthListener mWeiboListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            thirdLogin("weibo", values.getString("access_token"));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mView.showToastMsg(e.getMessage());
        }

        @Override
        public void onCancel() {
        }
    };

    public GyPhoneSmsLoginPresenter(Context context, IPhoneSmsLoginView view) {
        super(context, view);
        mView = view;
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

    /**
     * Asks the server which register (login) types this app allows and hands them to the screen.
     */
    public void programRegisterSwitch() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", Util.refineConfigMsg(mContext).getAppId());
        HttpUtil.post(mContext, UrlEnum.REGISTER_TYPES, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                mView.setRegisterSwitchState(data.optString("allowed_register_type"));
            }

            @Override
            public void onFailure(String message) {
                LogUtil.e(message);
            }
        });
    }

    /**
     * Asks the server which of the saved users' tokens still hold (it answers those tokens with
     * their accounts) and then has the screen check the account shown again (message 0).
     */
    public void tokenVerification(final List<UserInfo> userInfoList) {
        if (userInfoList.isEmpty()) {
            return;
        }
        List<String> tokens = new ArrayList<String>();
        for (UserInfo user : userInfoList) {
            tokens.add(user.getToken());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", TextUtils.join(",", tokens));
        HttpUtil.post(mContext, UrlEnum.TOKEN_CHECK, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                for (UserInfo user : userInfoList) {
                    if (user.getAccount().equals(data.optString(user.getToken()))) {
                        mValidUsers.put(user.getAccount(), user);
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.e(message);
            }
        });
    }

    public boolean isCurrentTokenvalid(String account) {
        return mValidUsers.containsKey(account);
    }

    public String getCurrentLoginToken(String account) {
        UserInfo user = mValidUsers.get(account);
        return user == null ? null : user.getToken();
    }

    /**
     * Logs the saved user in with its token, keeping the way it first logged in.
     */
    public void tokenLogin(String account, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        HttpUtil.post(mContext, UrlEnum.TOKEN_LOGIN, params, loginCallback(mValidUsers.get(account).getLoginType()));
    }

    public void personSendSmsCode(String phone) {
        personSendSmsNumber(phone, null, null);
    }

    /**
     * Asks the server to send a login code to the phone, with the picture check's cookie and code
     * when there was one. The server may ask for a picture check first.
     */
    public void personSendSmsNumber(final String phone, String cookie, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "login");
        if (cookie != null) {
            params.put("cookie", cookie);
            params.put("code", code);
        }
        HttpUtil.sendSmsCode(mContext, UrlEnum.SEND_SMS_CODE, params, mView, phone, new Runnable() {
            @Override
            public void run() {
                mView.showPictureVerificationView();
            }
        });
    }

    public void personPhoneSmsLogin(String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        HttpUtil.post(mContext, UrlEnum.SMS_LOGIN, params, loginCallback("phone"));
    }

    public void personWeChatLogin() {
        String appId = Util.getMainfestApplicationMetaData(mContext, "gyyx_wechat_app_id");
        mWxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        mWxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "gyyx_login";
        mWxApi.sendReq(req);
    }

    public void personQQLogin() {
        Tencent.createInstance(Util.getMainfestApplicationMetaData(mContext, "gyyx_qq_app_id"), mContext)
                .login((Activity) mContext, "get_simple_userinfo", mQQListener);
    }

    /**
     * Logs in as the visitor of this device, known by its Android id.
     */
    public void personQuickLogin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        HttpUtil.post(mContext, UrlEnum.VISITOR_LOGIN, params, loginCallback("visitor"));
    }

    public void personWeiboLogin() {
        AuthInfo authInfo = new AuthInfo(mContext, Util.getMainfestApplicationMetaData(mContext, "gyyx_weibo_app_id"),
                UrlEnum.THIRD_LOGIN.getUrl(), "all");
        mSsoHandler = new SsoHandler((Activity) mContext, authInfo);
        mSsoHandler.authorize(mWeiboListener);
    }

    /**
     * Hands the screen's results to the vendor SDKs that wait for them.
     */
    public void programActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mWxApi != null) {
            mWxApi.handleIntent(data, mWxHandler);
        }
    }

    private void thirdLogin(String type, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("code", code);
        HttpUtil.post(mContext, UrlEnum.THIRD_LOGIN, params, loginCallback(type));
    }
}
