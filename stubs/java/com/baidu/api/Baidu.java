// Stand-in for the Baidu OAuth SDK (com.baidu.api.Baidu), a plain sign-in service: authorize
// completes an authorisation for the client id given to the constructor, on the main looper, with
// an access token made from that client id (kept in getAccessTokenManager() and passed as
// "access_token"); an empty client id ends in onError. No Baidu app, dialog or network is involved.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Baidu {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String clientId;
    private final AccessTokenManager accessTokenManager = new AccessTokenManager();

    public Baidu(String clientId, Context context) {
        this.clientId = clientId;
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public void authorize(Activity activity, boolean isDialogShow, boolean isSsoLogin,
                          final BaiduDialog.BaiduDialogListener listener) {
        if (clientId == null || clientId.isEmpty()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new BaiduDialogError("client id is empty"));
                }
            });
            return;
        }
        final String token = UUID.nameUUIDFromBytes(("bd-token:" + clientId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                accessTokenManager.setAccessToken(token);
                Bundle values = new Bundle();
                values.putString("access_token", token);
                listener.onComplete(values);
            }
        });
    }
}
