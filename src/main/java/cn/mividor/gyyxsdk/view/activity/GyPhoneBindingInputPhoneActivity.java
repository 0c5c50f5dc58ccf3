package cn.mividor.gyyxsdk.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.widget.GyCheckSmsCodeEditText;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a phone to the logged-in account: the server sends a code to the phone, and the phone
 * with that code binds it.
 */
public class GyPhoneBindingInputPhoneActivity extends GyBaseActivity {

    EditText mEtPhone;

    GyCheckSmsCodeEditText mEtCheckCode;

    Button mBtnBinding;

    ImageView mIvLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_phone_binding"));
        mEtPhone = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_phone"));
        mEtCheckCode = (GyCheckSmsCodeEditText) findViewById(RHelper.getIdResIDByName(this, "et_phone_sms_code"));
        mEtCheckCode.setEditHint(RHelper.getStringResNameByName(this, "gy_sms_code_et_hint_txt"));
        mBtnBinding = (Button) findViewById(RHelper.getIdResIDByName(this, "btn_phone_binding"));
        mIvLeftBack = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_back_for_left"));
        setTitleBar(RHelper.getStringResNameByName(this, "gy_phone_binding_title_txt"));
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(v == mBtnBinding ? UrlEnum.BIND_PHONE : UrlEnum.BIND_PHONE_SEND_CODE);
            }
        };
        mEtCheckCode.setOnSendClick(onClick);
        mBtnBinding.setOnClickListener(onClick);
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the logged-in user's token, the phone and the code: a sent code starts the send
     * button's wait, a bound phone closes the screen, a refusal shows the server's message.
     */
    private void post(final UrlEnum url) {
        String token = GyyxSDKUnify.getInstance().getLoginToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token == null ? "" : token);
        params.put("phone", mEtPhone.getText().toString().trim());
        params.put("code", mEtCheckCode.getEditTextTxt().trim());
        HttpUtil.post(this, url, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                if (url == UrlEnum.BIND_PHONE_SEND_CODE) {
                    mEtCheckCode.startTimer();
                } else {
                    showToastMsg(RHelper.getStringResNameByName(GyPhoneBindingInputPhoneActivity.this, "gy_phone_binding_success_txt"));
                    viewFinish();
                }
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
    }
}
