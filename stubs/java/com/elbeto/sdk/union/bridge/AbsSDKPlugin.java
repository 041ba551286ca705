// Stand-in for the union SDK host's plug-in base (com.elbeto.sdk.union.bridge.AbsSDKPlugin): a
// plain host, not the real one. It keeps the SDK params JSON it is given and the Activities of the
// app (the current one is the last created or resumed); notify* calls and the game's logout reach
// the listeners the host side sets, and are printed; tokenVerify asks the server stand-in
// (TOKEN_VERIFY_URL) whether the token belongs to the user; finishAllActivity finishes the
// Activities it knows; killProcess only reports that the process would end (the JVM keeps running).
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class AbsSDKPlugin {

    /** Where tokenVerify posts {"user_id","token"} as JSON; the reply is {"status":1} or {"status":0,"msg":...}. */
    public static final String TOKEN_VERIFY_URL = "http://sdk.example/sdk.php/User/tokenVerify";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Activity> activities = new ArrayList<Activity>();
    private volatile Activity currentActivity;
    private volatile String sdkParams;
    private volatile UserInfo currentUser;
    private volatile UnionHostListener hostListener;
    private volatile OnSdkLogoutListener logoutListener;

    public AbsSDKPlugin(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (activities) {
                        activities.remove(activity);
                        if (currentActivity == activity) {
                            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                        }
                    }
                }
            });
        }
    }

    // ---- what the plug-in implements (the host calls these) ----

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    // ---- host side: set by the start example or tests ----

    public void setSDKParams(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public void setCurrentActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
            currentActivity = activity;
        }
    }

    public void setHostListener(UnionHostListener hostListener) {
        this.hostListener = hostListener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    // ---- what the plug-in inherits ----

    public String getSDKParams() {
        return sdkParams;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void debug(String msg) {
        print("debug: " + msg);
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** The game's logout listener, or null when the host has set none; each call is printed. */
    public OnSdkLogoutListener getOnSdkLogoutListener() {
        final OnSdkLogoutListener listener = logoutListener;
        if (listener == null) {
            return null;
        }
        return new OnSdkLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                print("onLogout: user " + bundle.getString("key_user_id"));
                listener.onLogout(bundle);
            }
        };
    }

    public void notifyLoginSuccess(final UserInfo user) {
        print("notifyLoginSuccess: " + user);
        toHost(new Runnable() {
            @Override
            public void run() {
                hostListener.onLoginSuccess(user);
            }
        });
    }

    public void notifyLoginFailed(final String message) {
        print("notifyLoginFailed: " + message);
        toHost(new Runnable() {
            @Override
            public void run() {
                hostListener.onLoginFailed(message);
            }
        });
    }

    public void notifyPaySuccess() {
        print("notifyPaySuccess");
        toHost(new Runnable() {
            @Override
            public void run() {
                hostListener.onPaySuccess();
            }
        });
    }

    public void notifyPayFailed(final String message) {
        print("notifyPayFailed: " + message);
        toHost(new Runnable() {
            @Override
            public void run() {
                hostListener.onPayFailed(message);
            }
        });
    }

    public void setCurrentUser(UserInfo user) {
        this.currentUser = user;
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.getUserId(), response.getToken());
    }

    /**
     * Asks the server whether params' "token" was issued to params' "user_id" (blocking: call it off
     * the main thread). A reply other than 2xx or status 1 is an unsuccessful response.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params)
            throws Exception {
        String token = params.get("token") == null ? null : params.get("token").toString();
        byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_VERIFY_URL).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return new TokenVerifyResponse(false, "token check failed: HTTP " + code, userId, token);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            boolean success = reply.optInt("status") == 1;
            String msg = reply.optString("msg", success ? "" : "token check failed");
            print("tokenVerify: user " + userId + " -> " + (success ? "ok" : msg));
            return new TokenVerifyResponse(success, msg, userId, token);
        } finally {
            conn.disconnect();
        }
    }

    public void finishAllActivity() {
        final List<Activity> known;
        synchronized (activities) {
            known = new ArrayList<Activity>(activities);
        }
        print("finishAllActivity: " + known.size() + " activities");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : known) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /** Reports that the game process would end here; the JVM is not ended. */
    public void killProcess() {
        print("killProcess: the game process would end here (stand-in: the JVM keeps running)");
        toHost(new Runnable() {
            @Override
            public void run() {
                hostListener.onProcessKill();
            }
        });
    }

    private void toHost(final Runnable call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (hostListener != null) {
                    call.run();
                }
            }
        });
    }

    private static void print(String msg) {
        System.out.println("[union-host] " + msg);
    }

    /** The game's plug-in reports login steps through it. */
    public interface OnEventChainListener {
        void onExecute(boolean success, String message);
    }

    /** The server's answer to tokenVerify. */
    public static class TokenVerifyResponse {

        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        public TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
