/*
 * A white text label on a translucent black background; updateTime replaces its whole text with
 * the string given.
 */
package cn.mividor.gyyxsdk.view.floating;

import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The remaining-time text GyRemainFloatBar shows.
 */
public class GyRemainView extends TextView {
    public GyRemainView(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        super(context);
        setTextColor(Color.WHITE);
        // ARGB colour: alpha 0x99 (153 of 255) over black.
        setBackgroundColor(0x99000000);
        setPadding(24, 12, 24, 12);
    }

    public void updateTime(String time) {
        setText(time);
    }
}
