package cn.mividor.extension.util;

/**
 * The SDK's switches. While isDebug is set, each server request and its reply is logged.
 */
public class Utils {
    public static boolean isDebug = false;
}
