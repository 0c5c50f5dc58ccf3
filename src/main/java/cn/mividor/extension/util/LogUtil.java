/*
 * Logs SDK errors at error level under one fixed tag.
 */
package cn.mividor.extension.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GYYX_SDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
