package cn.mividor.gyyxsdk.view.activity;

/**
 * Password recovery's second step: the SMS code and the new password.
 */
public class GyFindPasswordNewPasswordActivity extends GyBaseActivity {
}
