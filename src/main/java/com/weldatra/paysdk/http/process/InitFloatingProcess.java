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
import com.weldatra.paysdk.info.FloatingConfig;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 获取浮标配置：成功 112（FloatingConfig），失败 113（错误信息）
 * 回复 {"status":1,"type":1,"pic":"..."}（type 1 显示浮标），失败 {"status":-1,"return_code":"..."}
 */
public class InitFloatingProcess {

    private static final String TAG = "InitFloatingProcess";

    public void postInit(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        signMap.put("account", UserModel.getInstance().getUid());

        RequestParams rp = new RequestParams();
        try {
            rp.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "fun#postInit UnsupportedEncodingException:" + e);
            send(handler, 113, "参数错误");
            return;
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiConfig.getInstance().getFloatingUrl(), rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                send(handler, 113, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(resp);
                    if (json.optInt("status") != 1) {
                        send(handler, 113, json.optString("return_code", "获取浮标配置失败"));
                        return;
                    }
                    FloatingConfig config = new FloatingConfig();
                    config.setType(json.optInt("type"));
                    config.setPicUrl(json.optString("pic"));
                    send(handler, 112, config);
                } catch (Exception e) {
                    Logger.error(TAG, "parse:" + e);
                    send(handler, 113, "数据解析失败");
                }
            }
        });
    }

    private void send(Handler handler, int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
