package cn.mividor.gyyxsdk.view.floating;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The remaining-time text GyRemainFloatBar shows.
 */
public class GyRemainView extends TextView {
    public GyRemainView(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        super(context);
    }

    public void updateTime(String time) {
        setText(time);
    }
}
