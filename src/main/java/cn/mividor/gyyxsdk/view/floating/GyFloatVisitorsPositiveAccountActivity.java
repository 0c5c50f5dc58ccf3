package cn.mividor.gyyxsdk.view.floating;

import cn.mividor.gyyxsdk.view.activity.GyBaseActivity;

/**
 * Upgrades a visitor to an account with a password.
 */
public class GyFloatVisitorsPositiveAccountActivity extends GyBaseActivity {
}
