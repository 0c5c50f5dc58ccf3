package cn.mividor.gyyxsdk.utils.manager;

/**
 * The game's parameters the SDK screens follow. GyyxSDKUnify.init sets the orientation from the
 * game's activity.
 */
public class GameParamManager {
    private static boolean sScreenOrientation = true;

    /** True for landscape, which picks the screens' landscape layouts over the "protrait" ones. */
    public static boolean isScreenOrientation() {
        return sScreenOrientation;
    }

    public static void setScreenOrientation(boolean landscape) {
        sScreenOrientation = landscape;
    }
}
