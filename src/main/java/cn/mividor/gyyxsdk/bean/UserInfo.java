package cn.mividor.gyyxsdk.bean;

/**
 * A user who logged in on this device: account, token and how they logged in ("account", "phone",
 * "visitor", "wechat", "qq" or "weibo").
 */
public class UserInfo {
    private String account;
    private String token;
    private String loginType;

    public UserInfo(String account, String token, String loginType) {
        this.account = account;
        this.token = token;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }
}
