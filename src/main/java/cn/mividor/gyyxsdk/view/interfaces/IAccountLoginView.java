/*
 * View contract for login screens that adds consent state and credential text to the SMS
 * functions.
 */
package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 登录账号View(登录方式为电话 or 账号)
 *
 */
public interface IAccountLoginView extends ISendSmsCodeFunctionView {
    boolean getIsAgreeContent();

    String getAccount();
    String getPassword();
}
