package cn.mividor.gyyxsdk.presenter.floating;

import android.content.Context;

import cn.mividor.gyyxsdk.presenter.account.GyAccountLoginPresenter;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.IAccountLoginView;
import cn.mividor.gyyxsdk.view.interfaces.IGyBaseView;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the visitor's upgrades share: the server's real-name check, the upgrade of the logged-in
 * visitor and the login with the new account and password that follows it.
 */
public abstract class GyFloatVisitorPositivePresenter {
    protected Context mContext;
    private IGyBaseView mView;

    protected GyFloatVisitorPositivePresenter(Context context, IGyBaseView view) {
        mContext = context;
        mView = view;
    }

    /** The server's answer when the real-name check is off ("0"). */
    protected abstract void unOpenRealName();

    /** The server's answer when the real-name check is on: "1" may be skipped, "2" may not. */
    protected abstract void showIdentityCheckActivity(String loginType, String realNameCode, String requestType);

    public void visitorRealNameCheck() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GyyxSDKUnify.getInstance().getLoginToken());
        HttpUtil.post(mContext, UrlEnum.VISITOR_REAL_NAME_CHECK, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                String realNameCode = data.optString("realname_code", "0");
                if ("0".equals(realNameCode)) {
                    unOpenRealName();
                } else {
                    showIdentityCheckActivity(data.optString("login_type"), realNameCode,
                            data.optString("request_type"));
                }
            }

            @Override
            public void onFailure(String message) {
                mView.showToastMsg(message);
            }
        });
    }

    /** Toasts the named string when the field is bad; true when it is. */
    protected boolean refuse(boolean bad, String toastName) {
        if (bad) {
            mView.showToastMsg(RHelper.getStringResNameByName(mContext, toastName));
        }
        return bad;
    }

    protected boolean refusePassword(String password) {
        return refuse(!password.matches("\\S{6,16}"), "gy_visitor_password_error_toast");
    }

    /**
     * Upgrades the logged-in visitor to a phone (with its SMS code) or an account, with the
     * password; then the visitor's account logs in with them, which finishes the view. A refusal is
     * the server's message.
     */
    public static void upgrade(final Context context, final IGyBaseView view, boolean byPhone,
                               final String account, String smsCode, final String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GyyxSDKUnify.getInstance().getLoginToken());
        params.put(byPhone ? "phone" : "account", account);
        if (byPhone) {
            params.put("sms_code", smsCode);
        }
        params.put("password", password);
        UrlEnum url = byPhone ? UrlEnum.VISITOR_UPGRADE_PHONE : UrlEnum.VISITOR_UPGRADE_ACCOUNT;
        HttpUtil.post(context, url, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                new GyAccountLoginPresenter(context, new IAccountLoginView() {
                    public boolean getIsAgreeContent() {
                        return true;
                    }

                    public String getAccount() {
                        return account;
                    }

                    public String getPassword() {
                        return password;
                    }

                    public void sendedSmsCodeSuccess(String accountOrPhone, String phoneMask) {
                    }

                    public void showToastMsg(String msg) {
                        view.showToastMsg(msg);
                    }

                    public void viewFinish() {
                        view.viewFinish();
                    }
                }).personUserLogin();
            }

            @Override
            public void onFailure(String message) {
                view.showToastMsg(message);
            }
        });
    }
}
