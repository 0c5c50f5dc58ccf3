package cn.mividor.gyyxsdk.presenter.floating;

import android.content.Context;

import cn.mividor.gyyxsdk.view.interfaces.IFloatVisitorsPositivePhoneView;

/**
 * Upgrades a visitor to a phone account.
 */
public class GyFloatVisitorPositivePhonePresenter {
    public GyFloatVisitorPositivePhonePresenter(Context context, IFloatVisitorsPositivePhoneView view) {
    }

    public void personSendSmsCode(String phone) {
    }

    public void personSendSmsNumber(String phone, String cookie, String code) {
    }

    public boolean checkParameters(String smsCode, String password, String phone, boolean isAgreeContent) {
        return false;
    }

    public void visitorRealNameCheck() {
    }

    public void personVisitorsPositivePhone(String smsCode, String password, String phone) {
    }
}
