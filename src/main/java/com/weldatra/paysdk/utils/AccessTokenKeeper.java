/*
 * Saves a Weibo token's uid and access token to a private preferences file and rebuilds a token
 * from them later. writeAccessToken commits synchronously, so a read right after sees the new
 * values. readAccessToken packs the stored strings into a Bundle for
 * Oauth2AccessToken.parseAccessToken.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权的 uid 与 token 存进 SharedPreferences，并能读回
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        // Before any write, both keys come back as empty strings.
        values.putString("uid", pref.getString("uid", ""));
        values.putString("access_token", pref.getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
