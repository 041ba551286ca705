/*
 * Sends an identity-certification request. The caller sets the ID card number and real name first,
 * then calls post(). post() merges them with the current username and game id, signs the map with
 * SignUtils, and sends the signed string to the configured certificate URL through a
 * CertificateRequest. Results only reach the caller through the Handler, so a null Handler stops
 * everything.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.CertificateRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CertificateProcess {

    /**
     * Stays null if setIdCard was not called before post(), and still goes into the signed map as
     * a null value.
     */
    private String idCard;
    private String realName;

    public void post(Handler handler) {
        if (handler == null) {
            Logger.error("CertificateProcess", "fun#post handler is null");
            return;
        }

        Map<String, String> mSignMap = new HashMap<String, String>();
        mSignMap.put("idcard", idCard);
        mSignMap.put("real_name", realName);
        mSignMap.put("user_id", UserModel.getInstance().getUsername());
        mSignMap.put("game_id", ChannelGameInfo.getInstance().getGameId());

        // A null or empty signature ends post() here, so no network call is made.
        String sign = SignUtils.sign(mSignMap);

        if (TextUtils.isEmpty(sign)) {
            Logger.error("CertificateProcess", "fun#post param is null");
            return;
        }

        RequestParams rp = new RequestParams();

        Logger.info("CertificateProcess", "fun#post postSign:" + mSignMap.toString());
        try {
            // The signed string is the whole request body. If the encoding is rejected, rp is set
            // to null and the check below logs instead of sending.
            rp.setBodyEntity(new StringEntity(sign.toString()));
        } catch (UnsupportedEncodingException e) {
            rp = null;
            Logger.error("CertificateProcess", "fun#post UnsupportedEncodingException:" + e);
        }
        if (rp != null) {
            CertificateRequest certificateRequest = new CertificateRequest(handler);
            certificateRequest.requestCertificate(ApiConfig.getInstance().getCertificateUrl(), rp);
        } else {
            Logger.error("CertificateProcess", "fun#post RequestParams is null");
        }
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
