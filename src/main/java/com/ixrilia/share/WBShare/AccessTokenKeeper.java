/*
 * Keeps only the token string of a Weibo access token in a private preferences file. On read it
 * builds a new token object around that string, so other token fields are not restored.
 */
package com.ixrilia.share.WBShare;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in private preferences.
 */
public class AccessTokenKeeper {

    private static final String PREFS_NAME = "weibo_token";
    private static final String KEY_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null token leaves the stored value as it was.
        if (token == null) {
            return;
        }
        // commit writes synchronously, so the token is saved by the time this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token.getToken())
                .commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        // Never returns null; when nothing was saved, the token string is the getString default.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, ""));
        return token;
    }
}
