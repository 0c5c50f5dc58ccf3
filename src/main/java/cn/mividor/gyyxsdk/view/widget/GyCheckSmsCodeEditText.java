/*
 * An SMS code field whose layout must also hold a TimeButton with id gy_btn_send_code. Clicks go
 * to the screen's listener, and the countdown starts only when the screen calls startTimer, not on
 * the click itself.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.mividor.gyyxsdk.utils.RHelper;

/**
 * SMS code field with its send button.
 */
public class GyCheckSmsCodeEditText extends GyEditTextLayout {
    TimeButton mBtnSend;

    public GyCheckSmsCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs, "flypig_widget_check_sms_code_edittext");
        mBtnSend = (TimeButton) findViewById(RHelper.getIdResIDByName(context, "gy_btn_send_code"));
    }

    public void setOnSendClick(OnClickListener listener) {
        mBtnSend.setOnClickListener(listener);
    }

    public void startTimer() {
        mBtnSend.startTimer();
    }
}
