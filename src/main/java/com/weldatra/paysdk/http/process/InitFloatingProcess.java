/*
 * Fetches the floating-icon settings with an empty parameter map through RequestSender and reports
 * them to the caller's handler on the main thread. A network failure, a status other than 1 and an
 * unreadable body all end as 113 with text. Otherwise the type and picture address go into a
 * FloatingConfig.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.FloatingConfig;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取浮标配置：成功 112（FloatingConfig），失败 113（错误信息）
 * 回复 {"status":1,"type":1,"pic":"..."}（type 1 显示浮标），失败 {"status":-1,"return_code":"..."}
 */
public class InitFloatingProcess {

    private static final String TAG = "InitFloatingProcess";

    public void postInit(final Handler handler) {
        RequestSender.postAndNotify(ApiConfig.getInstance().getFloatingUrl(), new HashMap<String, String>(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    send(handler, 113, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
                    if (json.optInt("status") != 1) {
                        // On failure, the reply's return_code is used as the message, with a fixed
                        // fallback when it is absent.
                        send(handler, 113, json.optString("return_code", "获取浮标配置失败"));
                        return;
                    }
                    FloatingConfig config = new FloatingConfig();
                    // A missing type reads as 0.
                    config.setType(json.optInt("type"));
                    config.setPicUrl(json.optString("pic"));
                    send(handler, 112, config);
                } catch (Exception e) {
                    Logger.error(TAG, "parse:" + e);
                    send(handler, 113, "数据解析失败");
                }
            }
        });
    }

    private void send(Handler handler, int what, Object obj) {
        // obtainMessage takes a pooled Message that is already aimed at this handler.
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
