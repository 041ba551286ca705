/*
 * Requests a gift pack's details. post collects the account, game id, pack id and pack name and
 * signs them into a string body. It hands that body to the network class of the same simple name,
 * which reports to the handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 礼包详情：签名参数后交给 net.request.PackDetailRequest，结果为 129（GamePackInfo）/ 130（消息）。
 */
public class PackDetailRequest {
    private String packId;
    private String packName;

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void post(Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("account", UserModel.getInstance().getUid());
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        // A null id or name is sent as an empty string.
        signMap.put("gift_id", packId == null ? "" : packId);
        signMap.put("giftbag_name", packName == null ? "" : packName);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            // The null params are still handed on; the network class decides what the handler then
            // receives.
            requestParams = null;
            Logger.error("PackDetailRequest", "fun#post UnsupportedEncodingException:" + e);
        }
        // Fully qualified because this class has the same simple name.
        new com.weldatra.paysdk.net.request.PackDetailRequest(handler)
                .requestPackDetail(ApiConfig.getInstance().getPackDetailUrl(), requestParams, "packDetail");
    }
}
