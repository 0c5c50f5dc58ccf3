/*
 * Builds a GyyxConfigParameters from the application's manifest meta-data and, when a server URL
 * is set, makes it the base URL that UrlEnum prefixes to its paths.
 */
package cn.mividor.extension.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.mividor.extension.common.GyyxConfigParameters;

/**
 * Reads the SDK's settings from the manifest's application meta-data and gives the URL enums their
 * base URL.
 */
public class ConfigUtils {
    public static GyyxConfigParameters refineConfigMsg(Context context) {
        GyyxConfigParameters parameters = new GyyxConfigParameters();
        Bundle metaData = getMetaData(context);
        parameters.setClientId(metaData.getString("gyyx_client_id"));
        parameters.setAppId(metaData.getString("gyyx_app_id"));
        parameters.setServerUrl(metaData.getString("gyyx_server_url"));
        // Skipping a null URL keeps the earlier base URL, so getUri never yields "null" followed
        // by the path.
        if (parameters.getServerUrl() != null) {
            UrlEnum.setBaseUrl(parameters.getServerUrl());
        }
        return parameters;
    }

    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // No meta-data or an unknown package gives an empty Bundle, so callers never get null
            // and each missing key reads as null.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
