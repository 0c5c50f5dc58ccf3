/* Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): a user's token. */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String accessToken, String userId) {
        this.token = accessToken;
        this.userId = userId;
    }

    public String getToken() { return token; }

    public String getUserId() { return userId; }
}
