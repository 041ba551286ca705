package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.UserTokenInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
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
        if (handler == null) {
            Logger.error("ReceivePackRequest", "fun#post handler is null");
            return;
        }
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        signMap.put("gift_id", packId == null ? "" : packId);
        signMap.put("giftbag_name", packName == null ? "" : packName);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error("ReceivePackRequest", "fun#post UnsupportedEncodingException:" + e);
            sendResult(handler, 64, "参数异常");
            return;
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiConfig.getInstance().getReceivePackUrl(), requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.error("ReceivePackRequest", "fun#onFailure " + msg);
                        sendResult(handler, 64, "网络异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response = ResponseDecoder.decodeResponse(responseInfo);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("status") == 1) {
                                UserTokenInfo info = new UserTokenInfo();
                                info.setCode(json.getString("novice"));
                                sendResult(handler, 57, info);
                            } else {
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
