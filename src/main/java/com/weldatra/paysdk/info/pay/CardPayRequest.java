package com.weldatra.paysdk.info.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.PayModel;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡支付
 * <p>
 * Posts the current order with the card number and password to {base}/Pay/card_pay. Reply
 * {"status":1,...} is paid: the game's PayCallback gets "0" and the pay screen closes; any other
 * reply shows its msg and the callback gets "-1"; network and parse failures are shown only.
 * Every reply lets the pay button be pressed again.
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
        signMap.put("user_id", UserModel.getInstance().getUsername());
        String url = ApiConfig.getInstance().getBaseUrl() + "/Pay/card_pay";
        RequestSender.postAndNotify(url, signMap, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                FlagControl.flag = true;
                if (reply.what != 1) {
                    ToastUtil.show(activity, "网络异常");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) reply.obj);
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
        });
    }
}
