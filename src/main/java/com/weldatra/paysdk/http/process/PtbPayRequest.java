/*
 * Fetches the signed-in user's platform-coin and bound balances and reports them to a caller's
 * Handler. post builds a one-field body and hands it to RequestSender. A main-looper Handler then
 * parses the reply and posts one result message back: 24 with a SizeInfo, or 25 with display text.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.SizeInfo;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询平台币和绑币余额
 * <p>
 * Posts account, game_id and user_id to {base}/Pay/balance. Reply {"status":1,"ptb_money":"12.50",
 * "balance":"3.00"} gives 24 with a SizeInfo holding both balances (platform coins, and the balance
 * that card/balance pay draws on); {"status":0,"msg":"..."}, network and parse failures give 25
 * with a message.
 */
public class PtbPayRequest {

    private static final String TAG = "PtbPayRequest";

    public void post(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        // Only user_id is sent, taken from UserModel's username. The caller's handler must be
        // non-null, since every branch ends in sendResult on it.
        signMap.put("user_id", UserModel.getInstance().getUsername());
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/balance";
        // This Handler is bound to the main looper, so parsing and the hand-off to the caller's
        // handler start on the UI thread.
        RequestSender.postAndNotify(url, signMap, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != 1) {
                    sendResult(handler, 25, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
                    // optInt gives 0 when status is missing, so a reply without status counts as
                    // failure.
                    if (json.optInt("status") != 1) {
                        sendResult(handler, 25, json.optString("msg", "获取余额失败"));
                        return;
                    }
                    SizeInfo balances = new SizeInfo();
                    // An absent amount defaults to "0". A present but non-numeric one, such as "",
                    // throws NumberFormatException and is reported as 25. Example: "12.50" becomes
                    // 12.5f.
                    balances.setPtbMoney(Float.parseFloat(json.optString("ptb_money", "0")));
                    balances.setBalance(Float.parseFloat(json.optString("balance", "0")));
                    sendResult(handler, 24, balances);
                } catch (JSONException | NumberFormatException e) {
                    Logger.error(TAG, "parse error:" + e);
                    sendResult(handler, 25, "数据解析异常");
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
