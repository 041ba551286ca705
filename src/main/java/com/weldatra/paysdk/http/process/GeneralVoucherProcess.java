/*
 * Loads pages of general vouchers. Both public methods pick an endpoint and a use value.
 * buildParams adds the account, game id, exclusive "0" and the page, then signs them into one
 * string. post wraps that string as the body for UsableCouponRequest, which reports to the
 * handler.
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
 * 通用代金券列表：结果经 UsableCouponRequest 以 114（List<VoucherEntity>）/ 115 / 83 发给 handler。
 */
public class GeneralVoucherProcess {

    private String buildParams(String use, String page) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        // Fixed at "0", which keeps these requests to general vouchers rather than exclusive ones.
        signMap.put("exclusive", "0");
        signMap.put("use", use);
        signMap.put("page", page);
        return SignUtils.sign(signMap);
    }

    /**
     * 未使用（use "0"）或已使用（use "1"）的通用代金券，第 page 页。
     */
    public void postVoucher(Handler handler, String use, String page) {
        post(handler, ApiConfig.getInstance().getGeneralVoucherUseListUrl(), use, page);
    }

    /**
     * 已过期的通用代金券，第 page 页。
     */
    public void postPage(Handler handler, String page) {
        // use is always "0" here; only the endpoint differs from postVoucher.
        post(handler, ApiConfig.getInstance().getGeneralVoucherListUrl(), "0", page);
    }

    private void post(Handler handler, String url, String use, String page) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(buildParams(use, page)));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("GeneralVoucherProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        // When encoding fails, nothing is sent and the handler gets no message, so a caller
        // waiting on it sees no reply.
        if (requestParams != null) {
            new UsableCouponRequest(handler).requestUsableCoupons(url, requestParams);
        } else {
            Logger.error("GeneralVoucherProcess", "fun#post params is null");
        }
    }
}
