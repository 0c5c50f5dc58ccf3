package cn.mividor.gyyxsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK screens' messages on the main thread, from any thread.
 */
public class UIThreadUtil {
    public static void showToast(final Context context, final String msg) {
        cn.mividor.extension.util.UIThreadUtil.runRunable(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** No dialog is shown through here yet, so there is none to hide. */
    public static void hideDialog(Activity activity) {
    }
}
