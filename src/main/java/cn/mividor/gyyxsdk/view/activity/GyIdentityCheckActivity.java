package cn.mividor.gyyxsdk.view.activity;

/**
 * The real-name identity check.
 */
public class GyIdentityCheckActivity extends GyBaseActivity {
}
