package cn.mividor.extension.util;

import android.content.Context;
import android.os.Handler;

/**
 * Posts work back to the main thread of the given context.
 */
public class UIThreadUtil {
    public static void runRunable(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }
}
