/*
 * Sends one cashier payment. The setters fill the order and card fields, and post adds the user
 * name plus the game name and appid from the shared UserModel and ChannelGameInfo instances before
 * RequestSender posts them. The reply comes back on the main thread. A what other than 1 counts as
 * a network failure, and any parsable body becomes a ResultInfo. The status field decides whether
 * the order was paid, and this class passes it on without checking it.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ResultInfo;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额支付（code "1" 平台币，"2" 卡/余额）
 * <p>
 * Posts the order and the user to {base}/Pay/cashier_pay. Any parsed reply gives 22 with a
 * ResultInfo: status 1 paid (with order_number), otherwise unpaid with the reply's msg; network
 * and parse failures give 23 with a message.
 */
public class CashierPayRequest {

    private static final String TAG = "CashierPayRequest";

    private String title;
    private String price;
    private String body;
    private String extend;
    private String code;
    private String cardNumber;
    private String cardPassword;

    /**
     * Call every setter first; a field that was never set goes into the map as null.
     */
    public void post(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("title", title);
        signMap.put("price", price);
        signMap.put("body", body);
        signMap.put("extend", extend);
        signMap.put("code", code);
        signMap.put("card_number", cardNumber);
        signMap.put("card_password", cardPassword);
        // Read at post time, so the user and game must already be set up before post is called.
        signMap.put("user_id", UserModel.getInstance().getUsername());
        signMap.put("game_name", ChannelGameInfo.getInstance().getGameName());
        signMap.put("game_appid", ChannelGameInfo.getInstance().getGameAppId());
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/cashier_pay";
        RequestSender.postAndNotify(url, signMap, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    sendResult(handler, 23, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
                    ResultInfo info = new ResultInfo();
                    // A missing status reads as 0, so such a reply counts as unpaid.
                    info.setStatus(json.optInt("status"));
                    info.setMessage(json.optString("msg"));
                    // A missing order_number, like a missing msg, becomes an empty string.
                    info.setOrderId(json.optString("order_number"));
                    sendResult(handler, 22, info);
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException:" + e);
                    sendResult(handler, 23, "数据解析异常");
                }
            }
        });
    }

    /**
     * Creates a fresh Message for each result and sends it to the handler passed to post.
     */
    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }
}
