package cn.mividor.gyyxsdk.view.activity;

/**
 * Binds a phone to the logged-in account.
 */
public class GyPhoneBindingInputPhoneActivity extends GyBaseActivity {
}
