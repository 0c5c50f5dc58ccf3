package cn.mividor.gyyxsdk.utils;

/**
 * The SDK screens' paths on the account server, under the base URL of the gyyx_server_url setting.
 */
public enum UrlEnum {
    RECHARGE("api/pay/recharge"),
    ACCOUNT_LOGIN("api/account/login"),
    STATISTICS_POINT("api/statistics/point"),
    // the visitor's upgrade and the real-name check
    VISITOR_REAL_NAME_CHECK("api/account/visitor/realname"),
    VISITOR_UPGRADE_PHONE("api/account/visitor/upgrade/phone"),
    VISITOR_UPGRADE_ACCOUNT("api/account/visitor/upgrade/account"),
    REAL_NAME_CHECK("api/account/realname"),
    SDK_REGISTER_AGREE_CONTENT("agreement/user"),
    SDK_REGISTER_SECRET_PROTOCOL("agreement/privacy"),
    // The login screens' other paths: register switch, saved tokens, SMS and picture check,
    // visitor and vendor logins, account register
    REGISTER_TYPES("api/account/register_types"),
    TOKEN_CHECK("api/account/token/check"),
    TOKEN_LOGIN("api/account/token/login"),
    SEND_SMS_CODE("api/sms/send"),
    PICTURE_CODE("api/captcha"),
    SMS_LOGIN("api/account/sms_login"),
    VISITOR_LOGIN("api/account/visitor_login"),
    THIRD_LOGIN("api/account/third_login"),
    ACCOUNT_REGISTER("api/account/register"),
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
