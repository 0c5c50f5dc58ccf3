package cn.mividor.gyyxsdk.presenter.floating;

import android.content.Context;
import android.text.TextUtils;

import cn.mividor.gyyxsdk.utils.CheckParameterUtil;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.IFloatVisitorsPositivePhoneView;

import java.util.HashMap;
import java.util.Map;


/**
 * Upgrades a visitor to a phone account: the phone gets an SMS code (after a picture check where
 * the server asks for one), and the phone, code and password upgrade the logged-in visitor.
 */
public class GyFloatVisitorPositivePhonePresenter extends GyFloatVisitorPositivePresenter {
    private IFloatVisitorsPositivePhoneView mView;

    public GyFloatVisitorPositivePhonePresenter(Context context, IFloatVisitorsPositivePhoneView view) {
        super(context, view);
        mView = view;
    }

    public void personSendSmsCode(String phone) {
        if (!refuse(!CheckParameterUtil.checkPhoneNum(phone), "gy_visitor_phone_error_toast")) {
            personSendSmsNumber(phone, "", "");
        }
    }

    /** Asks for the SMS code with the picture check's cookie and code (empty before any check). */
    public void personSendSmsNumber(final String phone, String cookie, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("cookie", cookie);
        params.put("code", code);
        HttpUtil.sendSmsCode(mContext, UrlEnum.SEND_SMS_CODE, params, mView, phone, new Runnable() {
            @Override
            public void run() {
                mView.showPictureVerificationView();
            }
        });
    }

    /** Refuses the first bad field with a toast. */
    public boolean checkParameters(String smsCode, String password, String phone, boolean isAgreeContent) {
        return !(refuse(!CheckParameterUtil.checkPhoneNum(phone), "gy_visitor_phone_error_toast")
                || refuse(TextUtils.isEmpty(smsCode), "gy_sms_code_et_hint_txt")
                || refusePassword(password)
                || refuse(!isAgreeContent, "gy_remind_agree_content_toast_txt"));
    }

    public void personVisitorsPositivePhone(String smsCode, String password, String phone) {
        upgrade(mContext, mView, true, phone, smsCode, password);
    }

    @Override
    protected void unOpenRealName() {
        mView.unOpenRealName();
    }

    @Override
    protected void showIdentityCheckActivity(String loginType, String realNameCode, String requestType) {
        mView.showIdentityCheckActivity(loginType, realNameCode, requestType);
    }
}
