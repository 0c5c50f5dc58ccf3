package cn.mividor.gyyxsdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the context's package, so the SDK needs no R class of
 * its own. A missing name gives 0.
 */
public class RHelper {
    public static int getLayoutResIDByName(Context context, String name) {
        return getResID(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResID(context, name, "id");
    }

    public static int getColorResIDByName(Context context, String name) {
        return getResID(context, name, "color");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResID(context, name, "drawable");
    }

    /** The string itself, not its id. */
    public static String getStringResNameByName(Context context, String name) {
        return context.getString(getResID(context, name, "string"));
    }

    private static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
