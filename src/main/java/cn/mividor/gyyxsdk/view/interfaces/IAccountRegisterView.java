/*
 * A register screen's view: besides toast and finish, it reports whether the agreement is ticked.
 */
package cn.mividor.gyyxsdk.view.interfaces;

/**
 * 账号注册View
 */
public interface IAccountRegisterView extends IGyBaseView {
    boolean getIsAgreeContent();
}
