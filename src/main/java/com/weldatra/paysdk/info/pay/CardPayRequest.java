package com.weldatra.paysdk.info.pay;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.PayModel;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡支付
 * <p>
 * Posts the current order with the card number and password to {base}/Pay/card_pay. Reply
 * {"status":1,...} is paid: the game's PayCallback gets "0" and the pay screen closes; any other
 * reply shows its msg and the callback gets "-1"; network and parse failures are shown only.
 */
public class CardPayRequest {

    private static final String TAG = "CardPayRequest";

    private final Activity activity;

    public CardPayRequest(Activity activity) {
        this.activity = activity;
    }

    public void pay(String receiver, String cardNumber, String cardPassword) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("receiver", receiver);
        signMap.put("card_number", cardNumber);
        signMap.put("card_password", cardPassword);
        signMap.put("title", ApiCallback.order().getProductName());
        signMap.put("price", ApiCallback.order().getGoodsPriceYuan());
        signMap.put("extend", ApiCallback.order().getExtendInfo());
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("user_id", UserModel.getInstance().getUsername());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "fun#pay UnsupportedEncodingException:" + e);
            return;
        }
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/card_pay";
        Logger.info(TAG, "fun#pay url = " + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("status") == 1) {
                        ToastUtil.show(activity, "支付成功");
                        PayModel.getInstance().getCallback().callback("0");
                        activity.finish();
                    } else {
                        ToastUtil.show(activity, json.optString("msg", "支付失败"));
                        PayModel.getInstance().getCallback().callback("-1");
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException:" + e);
                    ToastUtil.show(activity, "数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                ToastUtil.show(activity, "网络异常");
            }
        });
    }
}
