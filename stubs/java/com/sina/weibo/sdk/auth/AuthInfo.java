// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app, redirect URL and scope of
// a sign-in; the stand-in's SsoHandler needs only the app key.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
