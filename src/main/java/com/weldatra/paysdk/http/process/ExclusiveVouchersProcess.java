/*
 * Fetches pages of exclusive vouchers for the current user and game. Both public methods sign the
 * same parameter set through buildParams, with exclusive fixed to "1". They differ only in the use
 * value and the URL. postPage always sends use "0" to the voucher list URL, while postUsePage
 * passes the caller's use value to the use-list URL. Responses go to the Handler through
 * UsableCouponRequest.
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

public class ExclusiveVouchersProcess {

    /**
     * use and page are passed through as strings without validation. For example, buildParams("0",
     * "2") signs account, game_id, exclusive=1, use=0 and page=2.
     */
    private String buildParams(String use, String page) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        signMap.put("exclusive", "1");
        signMap.put("use", use);
        signMap.put("page", page);
        return SignUtils.sign(signMap);
    }

    public void postPage(Handler handler, String page) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(buildParams("0", page).toString()));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("ExclusiveVouchersProgre", "fun#post UnsupportedEncodingException:" + e);
        }
        if (handler != null && requestParams != null) {
            new UsableCouponRequest(handler).requestUsableCoupons(ApiConfig.getInstance().getExclusiveVoucherListUrl(), requestParams);
        } else {
            Logger.error("ExclusiveVouchersProgre", "fun#post handler is null or url is null");
        }
    }

    /**
     * Same flow as postPage, but with a caller-chosen use value and the use-list URL. A null
     * Handler or a failed body encoding only logs, and nothing is sent.
     */
    public void postUsePage(Handler handler, String use, String page) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(buildParams(use, page).toString()));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("ExclusiveVouchersProgre", "fun#post UnsupportedEncodingException:" + e);
        }
        if (handler != null && requestParams != null) {
            new UsableCouponRequest(handler).requestUsableCoupons(ApiConfig.getInstance().getExclusiveVoucherUseListUrl(), requestParams);
        } else {
            Logger.error("ExclusiveVouchersProgre", "fun#post handler is null or url is null");
        }
    }
}
