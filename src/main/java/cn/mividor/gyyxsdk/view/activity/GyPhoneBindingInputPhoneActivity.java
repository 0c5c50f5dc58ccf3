package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.view.interfaces.ISendSmsCodeFunctionView;
import cn.mividor.gyyxsdk.view.widget.GyCheckSmsCodeEditText;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a phone to the logged-in account: the server sends a code to the phone, and the phone
 * with that code binds it.
 */
public class GyPhoneBindingInputPhoneActivity extends GyBaseActivity implements ISendSmsCodeFunctionView {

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
                if (v == mBtnBinding) {
                    bind();
                } else {
                    sendCode(new HashMap<String, String>());
                }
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

    /** The logged-in user's token and the phone typed, with the extra params. */
    private Map<String, String> form(Map<String, String> params) {
        String token = GyyxSDKUnify.getInstance().getLoginToken();
        params.put("token", token == null ? "" : token);
        params.put("phone", mEtPhone.getText().toString().trim());
        return params;
    }

    /**
     * Asks for a code to the phone, like the other screens: the params carry the picture check's
     * cookie and code when the server asked for one.
     */
    private void sendCode(Map<String, String> params) {
        HttpUtil.sendSmsCode(this, UrlEnum.BIND_PHONE_SEND_CODE, form(params), this, mEtPhone.getText().toString().trim(), new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(GyPhoneBindingInputPhoneActivity.this, GyPictureVerificationActivity.class), 1);
            }
        });
    }

    @Override
    public void sendedSmsCodeSuccess(String phone, String phoneMask) {
        mEtCheckCode.startTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 is the picture check's answer: the code is asked for again with it.
        if (resultCode == 11) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cookie", data.getStringExtra("cookie"));
            params.put("code", data.getStringExtra("code"));
            sendCode(params);
        }
    }

    /** The phone with its code binds it and closes the screen; a refusal shows the server's message. */
    private void bind() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", mEtCheckCode.getEditTextTxt().trim());
        HttpUtil.post(this, UrlEnum.BIND_PHONE, form(params), new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                showToastMsg(RHelper.getStringResNameByName(GyPhoneBindingInputPhoneActivity.this, "gy_phone_binding_success_txt"));
                viewFinish();
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
    }
}
