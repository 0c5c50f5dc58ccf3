/*
 * Confirm posts the login token with the trimmed name and ID number to REAL_NAME_CHECK. If the
 * check passes and no upgrade flag was passed, the screen closes at once. With a flag, the upgrade
 * presenter gets this screen as its view, and this screen's viewFinish answers success_realname.
 * Both endings, and back, answer RESULT_OK, and only the extra key tells them apart.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mividor.gyyxsdk.presenter.floating.GyFloatVisitorPositivePresenter;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.IGyBaseView;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The real-name identity check: the server checks the name and ID number for the logged-in user.
 * Then the visitor upgrade passed in the extras ("visitor_upgrade_flag") is carried out, and the
 * screen answers RESULT_OK with "success_realname"; closed, it answers "close_realname".
 */
public class GyIdentityCheckActivity extends GyBaseActivity implements IGyBaseView {
    private EditText etName;
    private EditText etIdNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_identity_check"));
        etName = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_identity_name"));
        etIdNumber = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_identity_number"));
        setFloatToolbar("identity_check_toolbar", "gy_identity_check_title_txt");
        findViewById(RHelper.getIdResIDByName(this, "btn_identity_confirm")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkIdentity();
                    }
                });
    }

    private void checkIdentity() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GyyxSDKUnify.getInstance().getLoginToken());
        params.put("name", etName.getText().toString().trim());
        params.put("id_number", etIdNumber.getText().toString().trim());
        HttpUtil.post(this, UrlEnum.REAL_NAME_CHECK, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                Intent extras = getIntent();
                String flag = extras.getStringExtra("visitor_upgrade_flag");
                // With no upgrade passed in, the passed check alone ends the screen with
                // success_realname.
                if (flag == null) {
                    viewFinish();
                    return;
                }
                // Any flag other than visitor_upgrade_phone_type takes the account branch: a flag
                // of "x" gives byPhone false and reads visitor_upgrade_account.
                boolean byPhone = "visitor_upgrade_phone_type".equals(flag);
                // This activity is passed twice, as the context and as the IGyBaseView, so a
                // viewFinish call on that view answers success_realname.
                GyFloatVisitorPositivePresenter.upgrade(GyIdentityCheckActivity.this, GyIdentityCheckActivity.this,
                        byPhone, extras.getStringExtra(byPhone ? "visitor_upgrade_phone" : "visitor_upgrade_account"),
                        extras.getStringExtra("visitor_upgrade_smscode"), extras.getStringExtra("visitor_upgrade_password"));
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
    }

    /** The check passed, and the upgrade with it. */
    @Override
    public void viewFinish() {
        // Every viewFinish on this screen, including the direct one in checkIdentity, ends here
        // rather than in the base class.
        answer("success_realname");
    }

    @Override
    public void onBackPressed() {
        // super is not called, because answer finishes the screen itself. The result is still
        // RESULT_OK, so callers must look for close_realname to know the check was left.
        answer("close_realname");
    }

    private void answer(String key) {
        // The key carries the boolean true, and which key is present decides which ending the
        // caller sees.
        setResult(RESULT_OK, new Intent().putExtra(key, true));
        finish();
    }
}
