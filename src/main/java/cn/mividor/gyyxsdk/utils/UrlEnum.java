package cn.mividor.gyyxsdk.utils;

/**
 * The SDK screens' paths on the account server, under the base URL of the gyyx_server_url setting.
 */
public enum UrlEnum {
    RECHARGE("api/pay/recharge"),
    ACCOUNT_LOGIN("api/account/login"),
    STATISTICS_POINT("api/statistics/point"),
    SDK_REGISTER_AGREE_CONTENT("agreement/user"),
    SDK_REGISTER_SECRET_PROTOCOL("agreement/privacy");

    private final String path;

    UrlEnum(String path) {
        this.path = path;
    }

    public String getUrl() {
        return cn.mividor.extension.util.UrlEnum.getBaseUrl() + path;
    }
}
