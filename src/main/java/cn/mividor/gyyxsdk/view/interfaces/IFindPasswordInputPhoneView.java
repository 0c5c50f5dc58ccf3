package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 找回密码输入手机号View
 */
public interface IFindPasswordInputPhoneView extends ISendSmsCodeFunctionView {
    /**
     * Shows the picture check the server asks for before it sends the code again.
     */
    void showPictureVerificationView();
}
