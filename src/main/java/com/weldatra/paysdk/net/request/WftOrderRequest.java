/*
 * Places a WeChat order and passes the pay page back to the Handler given at construction.
 * requestOrder checks its inputs, posts the params with a fresh HttpUtils and decodes the reply.
 * One message follows every call, whether the outcome comes from bad input, the server, the
 * network or parsing.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.model.ChannelInfo;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信（WFT）下单请求
 * <p>
 * Reply {"status":1,"url":"<pay page>","order_number":"..."} gives 34 with the order in a
 * ChannelInfo (the WeChat order carrier): channelName = pay page URL, channelCode = order number.
 * {"status":0,"msg":"..."}, a reply without url, network and parse failures give 35 with a message.
 */
public class WftOrderRequest {

    private static final String TAG = "WftOrderRequest";

    /** Pay code of the order ("1": WeChat), the same value as in the signed body. */
    public String code;

    private Handler handler;

    public WftOrderRequest(Handler handler) {
        this.handler = handler;
    }

    public void requestOrder(String url, RequestParams params) {
        // Bad input is answered with 35 before any network call.
        if (TextUtils.isEmpty(url) || params == null) {
            Logger.error(TAG, "fun#requestOrder url is null or params is null");
            sendResult(35, "参数异常");
            return;
        }
        // code is only logged here; the request body comes wholly from params.
        Logger.info(TAG, "fun#requestOrder code = " + code + ", url = " + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    String payUrl = json.optString("url");
                    // Both checks are needed: a status-1 reply with an empty or missing url is
                    // still a failure, because there would be no page to open.
                    if (json.optInt("status") != 1 || TextUtils.isEmpty(payUrl)) {
                        // The fallback text is used only when msg is absent.
                        sendResult(35, json.optString("msg", "下单失败"));
                        return;
                    }
                    ChannelInfo order = new ChannelInfo();
                    order.setChannelName(payUrl);
                    // A missing order_number becomes an empty string, and the order still counts
                    // as placed.
                    order.setChannelCode(json.optString("order_number"));
                    sendResult(34, order);
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException:" + e);
                    sendResult(35, "数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                sendResult(35, "网络异常");
            }
        });
    }

    private void sendResult(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
