/*
 * Asks which recharge methods the game offers and reports them to the caller's handler. post sends
 * an empty parameter map through RequestSender. The reply is handled on the main thread, and only
 * status 1 yields a GamePayTypeEntity with five flags.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.model.GamePayTypeEntity;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏支持的充值方式
 * <p>
 * Posts account and game_id to {base}/Pay/pay_way. Reply {"status":1,"zfb":1,"wx":1,"jby":0,
 * "hfb":0,"jft":0} gives 80 with a GamePayTypeEntity (1 = offered); {"status":0,"msg":"..."} gives
 * 81 with the message, as do network and parse failures.
 */
public class PayConfigRequest {

    private static final String TAG = "PayConfigRequest";

    public void post(final Handler handler) {
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/pay_way";
        // The map is empty, so this request posts no account or game fields.
        RequestSender.postAndNotify(url, new HashMap<String, String>(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    sendResult(handler, 81, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
                    if (json.optInt("status") != 1) {
                        // A failed reply without msg falls back to a fixed message.
                        sendResult(handler, 81, json.optString("msg", "获取支付方式失败"));
                        return;
                    }
                    GamePayTypeEntity entity = new GamePayTypeEntity();
                    // Each flag is true only for exactly 1: "wx":1 gives true, while 0, 2 or a
                    // missing key give false.
                    entity.setHaveZfb(json.optInt("zfb") == 1);
                    entity.setHaveWx(json.optInt("wx") == 1);
                    entity.setHaveJby(json.optInt("jby") == 1);
                    entity.setHaveHfb(json.optInt("hfb") == 1);
                    entity.setHaveJft(json.optInt("jft") == 1);
                    sendResult(handler, 80, entity);
                } catch (JSONException e) {
                    // A body that is not valid JSON is logged under TAG and reported as 81.
                    Logger.error(TAG, "JSONException:" + e);
                    sendResult(handler, 81, "数据解析异常");
                }
            }
        });
    }

    /**
     * Creates a fresh Message for each result; the handler passed to post must not be null.
     */
    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
