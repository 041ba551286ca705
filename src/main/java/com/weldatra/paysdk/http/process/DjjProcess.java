/*
 * Asks the server for the coupons that can be used on the current order. buildParams signs the
 * user's uid, the game id and the order's goods price in yuan. post() sends that signed string as
 * the body of a UsableCouponRequest to the Djj URL, and results are delivered to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.UsableCouponRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class DjjProcess {

    private String buildParams() {
        Map<String, String> mSignMap = new HashMap<String, String>();
        mSignMap.put("account", UserModel.getInstance().getUid());
        mSignMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        // init_money is read from ApiCallback.order() at call time, so it reflects whatever order
        // is current when post() runs.
        mSignMap.put("init_money", ApiCallback.order().getGoodsPriceYuan());

        Logger.error("DjjProcess", "fun#ptb_pay params:" +mSignMap.toString());
        return SignUtils.sign(mSignMap);
    }

    public void post(Handler handler) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(buildParams().toString()));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("DjjProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        // The signature is not checked for emptiness here. Only a null Handler or a failed body
        // encoding stops the request, and either case is just logged.
        if (handler != null && requestParams != null) {
            new UsableCouponRequest(handler).requestUsableCoupons(ApiConfig.getInstance().getDjjUrl(), requestParams);
        } else {
            Logger.error("DjjProcess", "fun#post handler is null or url is null");
        }
    }

}
