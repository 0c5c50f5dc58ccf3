/*
 * Forwards to the extension's ConfigUtils. It gives the SDK screens the config parameters and one
 * value from the meta-data bundle that ConfigUtils.getMetaData returns.
 */
package cn.mividor.gyyxsdk.utils;

import android.content.Context;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.util.ConfigUtils;

public class Util {
    public static GyyxConfigParameters refineConfigMsg(Context context) {
        return ConfigUtils.refineConfigMsg(context);
    }

    /** The application's meta-data value of that name, or null. */
    public static String getMainfestApplicationMetaData(Context context, String name) {
        return ConfigUtils.getMetaData(context).getString(name);
    }
}
