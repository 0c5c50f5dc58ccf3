package cn.mividor.gyyxsdk.utils;

import android.util.Log;

/**
 * Logs exceptions the SDK catches and goes on from.
 */
public class LOGGER {
    public static void info(Throwable e) {
        Log.i("GYYX_SDK", String.valueOf(e), e);
    }
}
