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
import com.weldatra.paysdk.model.DiscountInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户在本游戏的折扣
 * <p>
 * Posts account and game_id to {base}/Pay/discount. Reply {"status":1,"discount_type":0|1|2,
 * "discount":"8.5"} gives 82 with a DiscountInfo (type 0 = no discount, 1 = first recharge,
 * 2 = every recharge; discount in tenths, 10 = full price); {"status":0,"msg":"..."}, network and
 * parse failures give 83 with a message.
 */
public class DiscountRateRequest {

    private static final String TAG = "DiscountRateRequest";

    public void post(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "fun#post UnsupportedEncodingException:" + e);
            sendResult(handler, 83, "参数异常");
            return;
        }
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/discount";
        Logger.info(TAG, "fun#post url = " + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("status") != 1) {
                        sendResult(handler, 83, json.optString("msg", "获取折扣失败"));
                        return;
                    }
                    DiscountInfo info = new DiscountInfo();
                    info.setStatus(json.optInt("discount_type"));
                    info.setDiscount(json.optString("discount", "10"));
                    sendResult(handler, 82, info);
                } catch (JSONException | NumberFormatException e) {
                    Logger.error(TAG, "parse error:" + e);
                    sendResult(handler, 83, "数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                sendResult(handler, 83, "网络异常");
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
