package cn.mividor.extension.util;

/**
 * The account server's paths; the base URL comes from the gyyx_server_url setting.
 */
public enum UrlEnum {
    CHANGE_USER("api/user/change");

    private static String sBaseUrl = "";
    private final String path;

    UrlEnum(String path) {
        this.path = path;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /** The base URL alone, for the SDK screens' own paths (cn.mividor.gyyxsdk.utils.UrlEnum). */
    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public String getUri() {
        return sBaseUrl + path;
    }
}
