/*
 * Holds the client id, app id and server URL that ConfigUtils fills from manifest meta-data; a
 * field stays null when its key is missing.
 */
package cn.mividor.extension.common;

/**
 * The SDK's settings, read from the manifest's meta-data by ConfigUtils.
 */
public class GyyxConfigParameters {
    private String clientId;
    private String appId;
    /**
     * When non-null, refineConfigMsg also makes it UrlEnum's base URL.
     */
    private String serverUrl;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
