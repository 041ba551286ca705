/*
 * Builds a signed request for the current user's account and game id and sends it to the
 * configured depend URL. The Handler and the dependId field go to DependRequest. The order is:
 * sign the map, stop on an empty signature, wrap the signed string as the body, then send.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.DependRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class DependProcess {

    private String dependId;

    public void post(Handler handler, Context context) {
        if (handler == null) {
            Logger.error("DependProcess", "fun#post handler is null");
            return;
        }

        Map<String, String> mSignMap = new HashMap<String, String>();
        // The account is read from UserModel's userInfo field rather than through a getter. It is
        // the only user value in this signed map.
        mSignMap.put("depend_account", UserModel.getInstance().userInfo.getAccount());
        mSignMap.put("game_id", ChannelGameInfo.getInstance().getGameId());

        String sign = SignUtils.sign(mSignMap);

        // A null or empty signature means nothing is sent; the failure is only logged.
        if (TextUtils.isEmpty(sign)) {
            Logger.error("DependProcess", "fun#post param is null");
            return;
        }

        RequestParams rp = new RequestParams();

        Logger.info("DependProcess", "fun#post postSign:" + mSignMap.toString());
        try {
            rp.setBodyEntity(new StringEntity(sign.toString()));
        } catch (UnsupportedEncodingException e) {
            rp = null;
            Logger.error("DependProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        if (rp != null) {
            // DependRequest receives dependId alongside the Handler, but dependId is not part of
            // the signed body built above.
            DependRequest dependRequest = new DependRequest(handler, dependId);
            dependRequest.requestDepend(ApiConfig.getInstance().getDependUrl(), rp);
        } else {
            Logger.error("DependProcess", "fun#post RequestParams is null");
        }
    }
}
