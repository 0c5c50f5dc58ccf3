package cn.mividor.gyyxsdk.utils;

/**
 * The SDK screens' log, the same as the extension's.
 */
public class LogUtil extends cn.mividor.extension.util.LogUtil {
}
