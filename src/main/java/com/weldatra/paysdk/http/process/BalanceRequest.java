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
import com.weldatra.paysdk.entity.UserBalance;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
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
        map.put("account", UserModel.getInstance().getUid());
        map.put("type", type);
        map.put("token", token);
        map.put("game_id", ChannelGameInfo.getInstance().getGameId());
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(SignUtils.sign(map)));
        } catch (UnsupportedEncodingException e) {
            Logger.error("BalanceRequest", "fun#post UnsupportedEncodingException:" + e);
            sendMessage(handler, 38, "参数为空");
            return;
        }
        String url = ApiConfig.getInstance().getBaseUrl() + "/User/balance";
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                sendMessage(handler, 38, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(ResponseDecoder.decodeResponse(responseInfo));
                    if (jsonObject.optInt("status") == 1) {
                        sendMessage(handler, 37, new UserBalance((float) jsonObject.optDouble("ptb", 0), (float) jsonObject.optDouble("bind_ptb", 0)));
                    } else {
                        sendMessage(handler, 38, jsonObject.optString("return_msg"));
                    }
                } catch (Exception e) {
                    sendMessage(handler, 38, "解析数据异常");
                }
            }
        });
    }

    private void sendMessage(Handler handler, int what, Object obj) {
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
