package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.net.request.UserReductionRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 查询本单可用代金券数量
 * <p>
 * Posts account, game_id and the order's price in yuan (init_money) to {base}/Pay/reduction
 * through UserReductionRequest, which reports 121 with the reply's return_msg (the count of usable
 * vouchers, "0" for none) or 128 on failure.
 */
public class PtbBalanceRequest {

    private String buildParams() {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        signMap.put("init_money", ApiCallback.order().getGoodsPriceYuan());
        return SignUtils.sign(signMap);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(buildParams()));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Logger.error("PtbBalanceRequest", "fun#post UnsupportedEncodingException:" + e);
        }
        // A null params makes UserReductionRequest report 128.
        new UserReductionRequest(handler).post(ApiConfig.getInstance().getBaseUrl() + "/Pay/reduction", params);
    }
}
