/*
 * Phone SMS login view that combines the SMS and account login contracts, adding picture
 * verification and a register-switch state.
 */
package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 电话号码登录View(登录方式为电话)
 *
 */
public interface IPhoneSmsLoginView extends ISendSmsCodeFunctionView,IAccountLoginView {
    void showPictureVerificationView();
    /**
     * 设置注册引导时，显示账号注册view
     * @param registSwitchState 注册开关状态
     */
    void setRegisterSwitchState(String registSwitchState);
}
