/*
 * Fetches the vouchers a user can currently apply by sending a POST request and reporting the
 * result to a Handler. The reply body first passes through ResponseDecoder, and the decoded text
 * is then parsed as JSON. When status is 1, each entry of "return_msg" becomes a VoucherEntity,
 * and the list is sent with what 114. A status other than 1, or a parse failure, is sent as 115
 * with a text message. Bad input, network failure or an empty decoded body is sent as 83.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可使用的代金券 请求
 */
public class UsableCouponRequest {
    /**
     * Each instance keeps one HttpUtils, and every requestUsableCoupons call sends through it.
     */
    HttpUtils http = new HttpUtils();
    Handler handler;

    /**
     * A null handler leaves the field null, so sendResult silently discards every result.
     */
    public UsableCouponRequest(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }


    /**
     * 发送消息
     */
    private void sendResult(int what, Object result) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void requestUsableCoupons(String url, RequestParams params) {

        // Missing input is reported as 83 on the calling thread, before any request is made.
        if (StringUtil.isEmpty(url) || params == null) {

            Logger.error("DjjRequset", "fun#post url is null add params is null");
            sendResult(83, "参数为空");
            return;
        }
        Logger.info("DjjRequset", "fun#post url = " + url);
        // The call is asynchronous, so results always come later through onFailure or onSuccess.
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.error("DjjRequset",
                                "HttpException" + arg0.getMessage() + "---" + arg1
                                        + "---" + arg0.getExceptionCode());
                        sendResult(83, "网络异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty decoded body is treated as a 83 failure rather than a 115 "no
                        // vouchers" reply.
                        String s = ResponseDecoder.decodeResponse(responseInfo);
                        List<VoucherEntity> info = new ArrayList<>();

                        Logger.info("DjjRequset", "response" + s);
                        Logger.error("打印代金券:", s);
                        if (StringUtil.isEmpty(s)) {
                            sendResult(83, "参数为空");
                        } else {

                            try {
                                JSONObject object = new JSONObject(s);
                                int status = object.getInt("status");
                                // Status 1 with an empty array still sends 114, with an empty
                                // list; only a status other than 1 produces the 115 "none
                                // available" message.
                                if (status == 1) {
                                    JSONArray array = object
                                            .getJSONArray("return_msg");
                                    for (int i = 0; i < array.length(); i++) {
                                        VoucherEntity entity = new VoucherEntity();
                                        JSONObject obj = array.getJSONObject(i);
                                        entity.id = obj.getInt("id");
                                        // optString fields come back as an empty string when the
                                        // key is absent. The getInt, getLong and getString fields
                                        // are required, and a single missing one sends the whole
                                        // reply to the catch below.
                                        entity.account = obj.optString("account");
                                        entity.gameName = obj.optString("gname");
                                        // Here stime and etime must be numeric, and expire is read
                                        // as a long.
                                        entity.startTime = obj.getInt("stime");
                                        entity.endTime = obj.getInt("etime");
                                        entity.fullAmount = obj.getInt("full");
                                        entity.reduction = obj.getInt("reduction");
                                        entity.userIntroduce = obj.optString("user_introduce");
                                        entity.userMethod = obj.optString("user_method");
                                        entity.gameId = obj.getInt("game_id");
                                        entity.expireTime = obj.getLong("expire");
                                        entity.gameTitle = obj.getString("gamename");

                                        info.add(entity);
                                    }

                                    sendResult(114, info);
                                } else {
                                    sendResult(115, "暂无可使用代金券");
                                }
                            } catch (JSONException e) {
                                // A parse failure reports 115, the failure the callers handle.
                                Logger.error("DjjRequset", "JSONException:" + e.toString());
                                sendResult(115, "数据解析异常");
                            }

                        }
                    }
                });
    }

}
