package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 找回密码输入手机号View
 */
public interface IFindPasswordInputPhoneView extends ISendSmsCodeFunctionView {
    void showPictureVerificationView();
}
