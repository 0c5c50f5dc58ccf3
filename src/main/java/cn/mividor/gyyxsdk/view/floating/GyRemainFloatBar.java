/*
 * Process-wide singleton that shows a GyRemainView as a floating window near the lower part of the
 * screen and lets callers push time text into it. init must run first to create the window
 * manager, layout parameters and view. show and hide then add and remove the view, and clean also
 * drops the instance so the next getInstance builds a fresh one that needs init again.
 */
package cn.mividor.gyyxsdk.view.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class GyRemainFloatBar {

    private static GyRemainFloatBar floatingLayer;
    private WindowManager windowManager;
    private GyRemainView popView;
    private WindowManager.LayoutParams layoutParams;

    private boolean isInit = false;
    private boolean isShow = false;

    public static GyRemainFloatBar getInstance() {
        if (floatingLayer == null) {
            synchronized (GyRemainFloatBar.class) {
                if (floatingLayer == null) {
                    floatingLayer = new GyRemainFloatBar();
                }
            }
        }
        return floatingLayer;
    }

    private GyRemainFloatBar() {
    }

    public void init(Context context) {
        // After the first successful init, later calls are ignored, even with a different context.
        if (isInit) {
            return;
        }

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            //设置图片格式，效果为背景透明
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Touches outside the bar pass to windows behind it, and the bar never takes key
            // focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 设置悬浮窗口长宽数据
            layoutParams.x = 0;
            // Integer division happens first: a height of 1000 gives 1000 / 3 = 333, then 333 * 2
            // = 666 pixels from the top.
            layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3 * 2;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        }
        if (popView == null) {
            popView = new GyRemainView(context, windowManager, layoutParams);
        }
        isInit = true;
    }

    public void updateTime(String time) {
        if (popView != null) {
            popView.updateTime(time);
        }
    }

    public void show() {
        // The parent check stops the same view from being added twice; before init, windowManager
        // is null and the call does nothing.
        if (windowManager != null && popView.getParent() == null) {
            windowManager.addView(popView, layoutParams);
            isShow = true;
        }
    }

    public void hide() {
        // isShow guards removeView so hiding a bar that is not shown does nothing.
        if (windowManager != null && isShow) {
            windowManager.removeView(popView);
            isShow = false;
        }
    }

    public void clean() {
        hide();
        floatingLayer = null;
    }
}
