/*
 * Claims a gift pack for the current user and tells the caller's Handler the outcome. Callers set
 * the pack id and name first, then call post. The signed request goes through RequestSender, and a
 * main-looper Handler turns the reply into one message: a UserTokenInfo carrying the claimed code
 * on success, or text otherwise.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.model.UserTokenInfo;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取礼包：成功发 57，obj 为 UserTokenInfo（getCode() 为领到的礼包码）；失败发 64，obj 为提示文字。
 */
public class ReceivePackRequest {
    private String packId;
    private String packName;

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void post(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        // An unset id or name is sent as an empty string rather than dropped, so the body always
        // has both keys.
        signMap.put("gift_id", packId == null ? "" : packId);
        signMap.put("giftbag_name", packName == null ? "" : packName);
        RequestSender.postAndNotify(ApiConfig.getInstance().getReceivePackUrl(), signMap,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message reply) {
                        // Any reply other than what 1 is reported as a network error, without
                        // reading the body.
                        if (reply.what != 1) {
                            sendResult(handler, 64, "网络异常");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject((String) reply.obj);
                            if (json.optInt("status") == 1) {
                                UserTokenInfo info = new UserTokenInfo();
                                // getString throws when novice is missing. A status-1 reply
                                // without a code therefore ends in the parse-error branch, not in
                                // a success with an empty code.
                                info.setCode(json.getString("novice"));
                                sendResult(handler, 57, info);
                            } else {
                                // return_msg is shown when present; otherwise a fixed failure text
                                // is used.
                                sendResult(handler, 64, json.optString("return_msg", "领取失败"));
                            }
                        } catch (JSONException e) {
                            Logger.error("ReceivePackRequest", "fun#onSuccess JSONException:" + e);
                            sendResult(handler, 64, "解析数据异常");
                        }
                    }
                });
    }
}
