/*
 * Creates a WFT order. The caller fills the order fields through the setters, then post() signs
 * them together with user and game data from UserModel and ChannelGameInfo and sends the result to
 * the WFT order URL. The order code is also copied onto the WftOrderRequest. Fields persist on the
 * instance, so reusing it resends old values for any setter not called again.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.BaseProcess;
import com.weldatra.paysdk.net.request.WftOrderRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 *
 *         功能：生成WFT订单
 */
public class WFTOrderInfoProcess extends BaseProcess {
    /**
     * Besides being signed, code decides whether server and player names are added. "1" is the
     * only value buildParams checks, and the same code is handed to the WftOrderRequest.
     */
    private String code;
    private String title;
    private String body;
    private String price;
    private String extend;
    private String djjId;
    private String qq;
    private String wx;
    private String serverName;
    private String gamePlayerName;

    public String buildParams() {

        Map<String, String> mSignMap = new HashMap<String, String>();
        // sdk_version is always the literal "0". Further down, is_uc carries the user's token and
        // user_id the username, both read from UserModel when buildParams runs.
        mSignMap.put("sdk_version", "0");
        mSignMap.put("title", title);
        mSignMap.put("price", price);
        mSignMap.put("body", body);
        mSignMap.put("djj_id", djjId);
        mSignMap.put("qq", qq);
        mSignMap.put("wx", wx);

        mSignMap.put("account", UserModel.getInstance().getUid());
        mSignMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        mSignMap.put("game_name", ChannelGameInfo.getInstance().getGameName());
        mSignMap.put("game_appid", ChannelGameInfo.getInstance().getGameAppId());
        mSignMap.put("code", code);
        mSignMap.put("extend", extend);
        mSignMap.put("is_uc", UserModel.getInstance().getToken());
        mSignMap.put("user_id", UserModel.getInstance().getUsername());
        // Both names must be non-empty and code must equal "1". For example, code "1" with server
        // "S1" and player "" omits both keys, so the server never sees a partial pair.
        if (!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(gamePlayerName) && code.equals("1")) {
            mSignMap.put("server_name", serverName);
            mSignMap.put("game_player_name", gamePlayerName);
        }

        Logger.info("WFTOrderInfoProcess", "fun#post postSign:" + mSignMap.toString());
        return SignUtils.sign(mSignMap);
    }

    public void post(Handler handler) {
        RequestParams rp = new RequestParams();
        try {
            // The signed string goes straight into the body. An empty signature is not rejected
            // here; only a null Handler or an encoding failure prevents sending.
            rp.setBodyEntity(new StringEntity(buildParams()));

        } catch (UnsupportedEncodingException e) {
            rp = null;
            Logger.error("WFTOrderInfoProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        if (handler != null && rp != null) {
            WftOrderRequest orderRequest = new WftOrderRequest(handler);
            // code is set on the request object before requestOrder is called, so it is already in
            // place for that call.
            orderRequest.code = code;
            orderRequest.requestOrder(ApiConfig.getInstance().getWftOrderUrl(), rp);
        } else {
            Logger.error("WFTOrderInfoProcess", "fun#post handler is null or url is null");
        }
    }

    public void setDjjId(String djjId) {
        this.djjId = djjId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGamePlayerName(String gamePlayerName) {
        this.gamePlayerName = gamePlayerName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
