/*
 * Callbacks the phone-upgrade presenter uses for identity check, picture verification, and
 * submitting without real-name checking.
 */
package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 浮点手机游客转正
 *
 */
public interface IFloatVisitorsPositivePhoneView extends ISendSmsCodeFunctionView {
    void showIdentityCheckActivity(String loginType,String realNameCode,String requestType);
    void showPictureVerificationView();
    void unOpenRealName();
}
