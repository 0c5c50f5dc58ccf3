/*
 * Upgrades a visitor account. The confirm button has the presenter validate the typed account and
 * password, and if they pass it starts the presenter's real-name check. The view methods below are
 * what the presenter, built with this screen as its view, can call. unOpenRealName upgrades at
 * once, while showIdentityCheckActivity hands the account and password to the identity check
 * screen. The realNameCode kept from that call lets onActivityResult choose between finishing,
 * upgrading without the check and refusing.
 */
package cn.mividor.gyyxsdk.view.floating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mividor.gyyxsdk.presenter.floating.GyFloatVisitorPositiveAccountPresenter;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.view.activity.GyBaseActivity;
import cn.mividor.gyyxsdk.view.activity.GyIdentityCheckActivity;
import cn.mividor.gyyxsdk.view.interfaces.IFloatVisitorsPositiveAccountView;

/**
 * Upgrades a visitor to an account with a password, after the real-name check where the server
 * asks for one, as the phone upgrade does.
 */
public class GyFloatVisitorsPositiveAccountActivity extends GyBaseActivity implements IFloatVisitorsPositiveAccountView {
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvAccountTip;
    private GyFloatVisitorPositiveAccountPresenter presenter;
    /**
     * Set only in showIdentityCheckActivity. onActivityResult reads it to tell a check that may be
     * skipped ("1") from a required one ("2").
     */
    private String realNameCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_float_visitors_positive_account"));
        presenter = new GyFloatVisitorPositiveAccountPresenter(this, this);
        etAccount = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_positive_account"));
        etPassword = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_positive_account_password"));
        tvAccountTip = (TextView) findViewById(RHelper.getIdResIDByName(this, "tv_positive_account_tip"));
        setFloatToolbar("float_visitors_positive_toolbar", "gy_visitors_positive_title_text");
        findViewById(RHelper.getIdResIDByName(this, "btn_positive_account_confirm")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens unless the presenter accepts both values, and the
                        // real-name check always comes before any upgrade started from this
                        // button.
                        if (presenter.checkParameters(account(), password())) {
                            presenter.visitorRealNameCheck();
                        }
                    }
                });
    }

    private String account() {
        // The account is trimmed, so surrounding spaces are dropped before validation and upgrade.
        // The password below is passed exactly as typed.
        return etAccount.getText().toString().trim();
    }

    private String password() {
        return etPassword.getText().toString();
    }

    @Override
    public void showTextVisibility() {
        tvAccountTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTextGone() {
        tvAccountTip.setVisibility(View.GONE);
    }

    @Override
    public void unOpenRealName() {
        // Reads both fields again at call time, so the upgrade uses whatever they hold now.
        presenter.personVisitorsPositiveAccount(account(), password());
    }

    /**
     * The identity check carries out the upgrade itself; this screen waits for it only where the
     * check may be skipped ("1") or is required ("2").
     */
    @Override
    public void showIdentityCheckActivity(String loginType, String realNameCode, String requestType) {
        this.realNameCode = realNameCode;
        Intent intent = new Intent(this, GyIdentityCheckActivity.class);
        intent.putExtra("checkRealNameType", loginType);
        intent.putExtra("checkRealNameCode", realNameCode);
        intent.putExtra("requestType", requestType);
        intent.putExtra("visitor_upgrade_account", account());
        intent.putExtra("visitor_upgrade_flag", "visitor_upgrade_account_type");
        intent.putExtra("visitor_upgrade_password", password());
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
        // For any other code this screen closes at once, so no result comes back to it and the
        // check screen is left to finish the upgrade alone.
        if (!"2".equals(realNameCode) && !"1".equals(realNameCode)) {
            viewFinish();
        }
    }

    /** Closing a check that may be skipped upgrades without it; a required one is refused. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled check, or one that returns no data, falls through and leaves this screen
        // open for another try.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            if (data.getBooleanExtra("success_realname", false)) {
                finish();
            } else if (!"2".equals(realNameCode)) {
                // Reached for "1", or when no code was stored: the check closed without success,
                // so the upgrade goes ahead without it.
                unOpenRealName();
            } else {
                showToastMsg(RHelper.getStringResNameByName(this, "gy_visitor_realname_required_toast"));
            }
        }
    }
}
