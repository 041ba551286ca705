/*
 * Fetches the VIP vouchers of the current user. buildParams signs only the uid and game id. post()
 * sends the signed string as the request body to the VIP voucher URL through UsableCouponRequest,
 * which reports back via the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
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

/**
 * @category Vip代金券
 */
public class VipVoucherProcess {

    private String buildParams() {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        return SignUtils.sign(signMap);
    }

    public void post(Handler handler) {
        RequestParams requestParams = new RequestParams();
        try {
            // A failed encoding sets requestParams to null, so the check below logs the failure
            // instead of sending the request.
            requestParams.setBodyEntity(new StringEntity(buildParams().toString()));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("VipVoucherProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        if (handler != null && requestParams != null) {
            new UsableCouponRequest(handler).requestUsableCoupons(ApiConfig.getInstance().getVipVoucherUrl(), requestParams);
        } else {
            Logger.error("VipVoucherProcess", "fun#post handler is null or url is null");
        }
    }

}
