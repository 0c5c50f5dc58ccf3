package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.mividor.gyyxsdk.utils.RHelper;

/**
 * SMS code field with its send button.
 */
public class GyCheckSmsCodeEditText extends RelativeLayout {
    EditText mEtEditText;
    TimeButton mBtnSend;

    public GyCheckSmsCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_check_sms_code_edittext"), this);
        mEtEditText = (EditText) findViewById(RHelper.getIdResIDByName(context, "gy_et_edittext"));
        mBtnSend = (TimeButton) findViewById(RHelper.getIdResIDByName(context, "gy_btn_send_code"));
    }

    public void setOnSendClick(OnClickListener listener) {
        mBtnSend.setOnClickListener(listener);
    }

    public void startTimer() {
        mBtnSend.startTimer();
    }

    public void setEditHint(String txt) {
        mEtEditText.setHint(txt);
    }

    public String getEditTextTxt() {
        return mEtEditText.getText().toString();
    }
}
