// Stand-in for Weibo SDK AuthInfo: the app key, redirect URL and scope of an authorization (the stand-in's sign-in needs none).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
