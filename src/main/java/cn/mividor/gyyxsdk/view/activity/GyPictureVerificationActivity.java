package cn.mividor.gyyxsdk.view.activity;

/**
 * The picture check before an SMS code is sent.
 */
public class GyPictureVerificationActivity extends GyBaseActivity {
}
