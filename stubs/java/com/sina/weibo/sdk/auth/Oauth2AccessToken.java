// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): a user id, an access
// token and the time it expires (milliseconds since the epoch).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;

    private Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** Reads "uid", "access_token" and "expires_in" (seconds from now); null without a bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        long expiresIn = 0;
        try {
            expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        } catch (NumberFormatException e) {
            expiresIn = 0;
        }
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                System.currentTimeMillis() + expiresIn * 1000L);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
