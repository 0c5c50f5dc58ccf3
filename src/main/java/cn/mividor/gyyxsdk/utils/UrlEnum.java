package cn.mividor.gyyxsdk.utils;

/**
 * The SDK screens' paths on the account server, under the base URL of the gyyx_server_url setting.
 */
public enum UrlEnum {
    ACCOUNT_LOGIN("api/account/login"),
    STATISTICS_POINT("api/statistics/point"),
    SDK_REGISTER_AGREE_CONTENT("agreement/user"),
    SDK_REGISTER_SECRET_PROTOCOL("agreement/privacy"),
    // Password recovery and phone binding
    FIND_PASSWORD_SEND_CODE("api/password/send_code"),
    FIND_PASSWORD_RESET("api/password/reset"),
    BIND_PHONE_SEND_CODE("api/phone/send_code"),
    BIND_PHONE("api/phone/bind");

    private final String path;

    UrlEnum(String path) {
        this.path = path;
    }

    public String getUrl() {
        return cn.mividor.extension.util.UrlEnum.getBaseUrl() + path;
    }
}
