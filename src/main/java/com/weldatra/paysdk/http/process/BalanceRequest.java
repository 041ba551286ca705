/*
 * Posts type and token to the balance endpoint through RequestSender and turns the reply into a
 * message for the caller's handler. setType and setToken must be called before post. The reply
 * arrives on the main thread. Any what other than 1 counts as a network failure; otherwise obj is
 * parsed as the JSON body.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.entity.UserBalance;
import com.weldatra.paysdk.http.RequestSender;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询当前用户余额：what 37 带 UserBalance（ptb / bind_ptb），what 38 带错误信息。
 */
public class BalanceRequest {

    private String type;
    private String token;

    public void post(final Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("token", token);
        String url = ApiConfig.getInstance().getBaseUrl() + "/User/balance";
        RequestSender.postAndNotify(url, map, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    sendResult(handler, 38, "网络异常");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) reply.obj);
                    if (jsonObject.optInt("status") == 1) {
                        // A missing ptb or bind_ptb reads as 0; a reply of "ptb":12.5 gives 12.5f.
                        sendResult(handler, 37, new UserBalance((float) jsonObject.optDouble("ptb", 0), (float) jsonObject.optDouble("bind_ptb", 0)));
                    } else {
                        sendResult(handler, 38, jsonObject.optString("return_msg"));
                    }
                } catch (Exception e) {
                    // Also covers a body that is not JSON.
                    sendResult(handler, 38, "解析数据异常");
                }
            }
        });
    }

    /**
     * Builds a fresh Message for each result; the handler given to post must not be null.
     */
    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
