package cn.mividor.gyyxsdk.view.interfaces;

/**
 * A screen that sends an SMS code.
 */
public interface ISendSmsCodeFunctionView extends IGyBaseView {
    /**
     * The server sent the code.
     */
    void sendedSmsCodeSuccess(String accountOrPhone, String phoneMask);
}
