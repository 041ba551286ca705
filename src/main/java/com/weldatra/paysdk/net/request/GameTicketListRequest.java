/*
 * Sends a POST request for a list of game vouchers and reports the outcome to the caller's Handler
 * as a Message. A successful reply with status 1 is parsed from its "data" array into
 * ExclusiveVoucher objects and sent with what 117, while bad input, network failures and parse
 * errors are sent with what 118 and a text message. The request runs asynchronously, so the result
 * arrives later through the callback, not as a return value.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.info.ExclusiveVoucher;
import com.weldatra.paysdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTicketListRequest {


    /**
     * Each instance keeps one HttpUtils, and every requestGameTickets call sends through it.
     */
    HttpUtils http = new HttpUtils();
    Handler handler;

    /**
     * With a null handler the field stays null, so sendResult still builds each message but drops
     * it, and the caller never hears back.
     */
    public GameTicketListRequest(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    /**
     * 发送消息
     */
    private void sendResult(int what, Object result) {
        // Codes used by this class: 117 carries the parsed list, 118 carries an error string, and
        // 2 is used for unexpected exceptions during parsing.
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }


    public void requestGameTickets(String url, RequestParams params) {
        // An empty URL or null params are rejected before any network call is made, and 118 is
        // sent straight away on the calling thread.
        if (TextUtils.isEmpty(url) || params == null) {
            Logger.error("GameTicketsListRequest",
                    "fun#post url is null add params is null");

            sendResult(118,"参数为空");
            return;
        }

        Logger.error("GameTicketsListRequest",
                "params: " + params.getQueryStringParams());
        // send returns at once, and one of the callback methods below runs when the request
        // finishes.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error("GameTicketsListRequest", "fun#onFailure error = " +
                        error.getExceptionCode());
                Logger.error("GameTicketsListRequest", "onFailure: " +
                        msg);

                sendResult(118, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                Log.e("打印代金券:", result);

                List<ExclusiveVoucher> list = new ArrayList<ExclusiveVoucher>();

                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");

                    // Any status other than 1 still ends in 117, with an empty list; for example
                    // {"status":0} reaches the caller as an empty list, not as an error.
                    if (status == 1) {
                        JSONArray array = object.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ExclusiveVoucher ticket = new ExclusiveVoucher();
                            // Every field is read with get*, so one entry that lacks a key or has
                            // a mistyped value throws a JSONException and turns the whole reply
                            // into 118.
                            ticket.id = obj.getInt("id");
                            ticket.gameName = obj.getString("gname");
                            ticket.startTime = obj.getString("stime");
                            ticket.endTime = obj.getString("etime");
                            ticket.fullAmount = obj.getInt("full");
                            ticket.reduction = obj.getInt("reduction");
                            ticket.gameId = obj.getInt("game_id");
                            ticket.account = obj.getString("account");
                            list.add(ticket);
                        }
                    }
                    sendResult(117, list);
                } catch (JSONException e) {
                    sendResult(118, "解析数据异常");
                    Logger.error("GameTicketsListRequest",
                            "fun#get json e = " + e);
                } catch (Exception e) {
                    // Exceptions other than JSONException that are raised inside the try are
                    // reported with what 2 instead of 118.
                    sendResult(2, "解析数据异常");
                }

            }
        });
    }

}
