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
import com.weldatra.paysdk.model.GamePayTypeEntity;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏支持的充值方式
 * <p>
 * Posts account and game_id to {base}/Pay/pay_way. Reply {"status":1,"zfb":1,"wx":1,"jby":0,
 * "hfb":0,"jft":0} gives 80 with a GamePayTypeEntity (1 = offered); {"status":0,"msg":"..."} gives
 * 81 with the message, as do network and parse failures.
 */
public class PayConfigRequest {

    private static final String TAG = "PayConfigRequest";

    public void post(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "fun#post UnsupportedEncodingException:" + e);
            sendResult(handler, 81, "参数异常");
            return;
        }
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/pay_way";
        Logger.info(TAG, "fun#post url = " + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("status") != 1) {
                        sendResult(handler, 81, json.optString("msg", "获取支付方式失败"));
                        return;
                    }
                    GamePayTypeEntity entity = new GamePayTypeEntity();
                    entity.setHaveZfb(json.optInt("zfb") == 1);
                    entity.setHaveWx(json.optInt("wx") == 1);
                    entity.setHaveJby(json.optInt("jby") == 1);
                    entity.setHaveHfb(json.optInt("hfb") == 1);
                    entity.setHaveJft(json.optInt("jft") == 1);
                    sendResult(handler, 80, entity);
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException:" + e);
                    sendResult(handler, 81, "数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                sendResult(handler, 81, "网络异常");
            }
        });
    }

    private void sendResult(Handler handler, int what, Object obj) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
