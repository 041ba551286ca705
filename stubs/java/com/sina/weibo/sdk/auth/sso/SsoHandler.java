// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler), a plain sign-in service:
// authorize completes an authorisation for the AuthInfo's app key, on the main looper, with a uid
// and access token made from that app key (valid one day); an empty app key ends in
// onWeiboException. No Weibo app or network is involved.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SsoHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final String appKey = authInfo.getAppKey();
        if (appKey == null || appKey.isEmpty()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("app key is empty"));
                }
            });
            return;
        }
        final Bundle values = new Bundle();
        long uid = UUID.nameUUIDFromBytes(("wb-uid:" + appKey).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & 0xFFFFFFFFFFL;
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", UUID.nameUUIDFromBytes(("wb-token:" + appKey)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(24 * 3600));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * Hands an Activity result to the pending authorisation. This stand-in's authorize answers
     * without an Activity result, so there is never one to handle.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
