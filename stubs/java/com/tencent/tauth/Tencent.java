// Stand-in for QQ Connect (com.tencent.tauth.Tencent), a plain sign-in service: login completes an
// authorisation for the app id given to createInstance, on the main looper, with an openid and
// access token made from that app id; an empty app id ends in onError. No QQ app or network is
// involved.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Hands an Activity result to the listener when it is a QQ login result. This stand-in's login
     * answers without an Activity result, so there is never one to handle: returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** True after this instance's login completed, until logout. */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (appId == null || appId.isEmpty()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "app id is empty", "createInstance was given no app id"));
                }
            });
            return -1;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", derive("openid", appId));
            response.put("access_token", derive("access_token", appId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                accessToken = response.optString("access_token");
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    private static String derive(String what, String input) {
        return UUID.nameUUIDFromBytes(("qq-" + what + ":" + input).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
    }
}
