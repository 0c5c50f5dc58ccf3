/*
 * View callbacks for visitor upgrade by account: the identity-check handoff, text visibility
 * toggles, and the direct path when real-name checking is off.
 */
package cn.mividor.gyyxsdk.view.interfaces;

/**
 *浮点游客转正与转正验证
 *
 */
public interface IFloatVisitorsPositiveAccountView extends IGyBaseView {
    void showIdentityCheckActivity(String loginType,String realNameCode,
                                   String requestType);
    void showTextVisibility();
    void showTextGone();
    void unOpenRealName();
}
