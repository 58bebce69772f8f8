// Stand-in for Weibo SDK Oauth2AccessToken: a Weibo access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String token = "";

    /**
     * Only access_token is read; the Weibo SDK also reads the uid and the expiry.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String accessToken = bundle.getString("access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.setToken(accessToken);
        return t;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
