/*
 * Reads two extras from the previous step: phoneMask is filled into the sent-code message, and
 * phoneOrAccount is sent as the account. Confirm posts that account with the trimmed code and the
 * new password to FIND_PASSWORD_RESET. Success shows a toast, sets RESULT_OK and closes the
 * screen, while a refusal only shows the server's message. The back arrow closes the screen
 * without posting anything.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Password recovery's second step: the SMS code sent to phoneMask and the new password of
 * phoneOrAccount. Once the server has set it, the screen answers RESULT_OK.
 */
public class GyFindPasswordNewPasswordActivity extends GyBaseActivity {

    EditText mEtSmsCode;

    EditText mEtNewPassword;

    Button mBtnConfirm;

    ImageView mIvLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_find_password_new_password"));
        mEtSmsCode = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_sms_code"));
        mEtNewPassword = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_new_password"));
        mBtnConfirm = (Button) findViewById(RHelper.getIdResIDByName(this, "btn_find_password_confirm"));
        mIvLeftBack = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_back_for_left"));
        ((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_phone_mask"))).setText(String.format(
                RHelper.getStringResNameByName(this, "gy_find_password_sms_sent_txt"), getIntent().getStringExtra("phoneMask")));
        setTitleBar(RHelper.getStringResNameByName(this, "gy_forget_password_title_txt"));
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personResetPassword();
            }
        });
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This close never calls setFinishResultCodeAndIntent, so it does not answer
                // RESULT_OK.
                finish();
            }
        });
    }

    private void personResetPassword() {
        Map<String, String> params = new HashMap<String, String>();
        // The account comes from the extra, not from a field on this screen, and a missing extra
        // is sent as the text null by HttpUtil's form encoding.
        params.put("account", getIntent().getStringExtra("phoneOrAccount"));
        params.put("code", mEtSmsCode.getText().toString().trim());
        // Both inputs are trimmed, so spaces at either end of the password are dropped, and an
        // empty field is sent as an empty value for the server to judge.
        params.put("password", mEtNewPassword.getText().toString().trim());
        // The callbacks run on the main thread, so they can show toasts and close the screen
        // directly.
        HttpUtil.post(this, UrlEnum.FIND_PASSWORD_RESET, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                showToastMsg(RHelper.getStringResNameByName(GyFindPasswordNewPasswordActivity.this, "gy_find_password_success_txt"));
                // The result is set before viewFinish, so it is in place when the screen closes.
                setFinishResultCodeAndIntent(Activity.RESULT_OK, null);
                viewFinish();
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
    }
}
