/*
 * A button that, once startTimer is called, is disabled for 60 seconds while it shows the seconds
 * left, and then gets its label back.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A send-code button that waits 60 seconds, counting down, before it can send again.
 */
public class TimeButton extends Button {
    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Saved before the countdown overwrites the label, and restored in onFinish.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 42900 ms left shows "42s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
