/*
 * Reads sizes from the display metrics: px2dip rounds px/density to the nearest whole number, so
 * 75px at density 2 gives 38.
 */
package cn.mividor.gyyxsdk.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
