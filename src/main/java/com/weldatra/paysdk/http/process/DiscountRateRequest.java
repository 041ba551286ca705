/*
 * Asks the discount endpoint for the player's discount and reports it to the caller's handler.
 * post sends an empty parameter map through RequestSender. The reply is handled on the main
 * thread, and only a status of 1 yields a DiscountInfo.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.model.DiscountInfo;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户在本游戏的折扣
 * <p>
 * Posts account and game_id to {base}/Pay/discount. Reply {"status":1,"discount_type":0|1|2,
 * "discount":"8.5"} gives 82 with a DiscountInfo (type 0 = no discount, 1 = first recharge,
 * 2 = every recharge; discount in tenths, 10 = full price); {"status":0,"msg":"..."}, network and
 * parse failures give 83 with a message.
 */
public class DiscountRateRequest {

    private static final String TAG = "DiscountRateRequest";

    public void post(final Handler handler) {
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/discount";
        // The map is empty, so this request posts no account or game fields.
        RequestSender.postAndNotify(url, new HashMap<String, String>(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    sendResult(handler, 83, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
                    // A failed reply without msg falls back to a fixed message, so 83 carries
                    // text.
                    if (json.optInt("status") != 1) {
                        sendResult(handler, 83, json.optString("msg", "获取折扣失败"));
                        return;
                    }
                    DiscountInfo info = new DiscountInfo();
                    // discount_type goes into the status field; a missing value reads as 0,
                    // meaning no discount.
                    info.setStatus(json.optInt("discount_type"));
                    // A missing discount defaults to "10", which is full price.
                    info.setDiscount(json.optString("discount", "10"));
                    sendResult(handler, 82, info);
                } catch (JSONException | NumberFormatException e) {
                    Logger.error(TAG, "parse error:" + e);
                    sendResult(handler, 83, "数据解析异常");
                }
            }
        });
    }

    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
