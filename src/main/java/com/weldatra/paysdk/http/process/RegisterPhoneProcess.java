/*
 * Registers an account with a phone verification code. The caller sets account, password and code
 * through the setters, then calls post. post gathers those values with game and channel details
 * from the ChannelGameInfo singleton and device identifiers. It signs the map with SignUtils and
 * sends the signed string as the request body to the phone-registration URL from ApiConfig. Each
 * failure before sending is only logged, so the handler gets nothing from this method in those
 * cases.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.RegisterPhoneRequest;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RegisterPhoneProcess {

    /**
     * Hold the setter values until post reads them; a field never set goes into the map as null,
     * which HashMap accepts.
     */
    private String account;
    private String password;
    private String code;

    /**
     * Returns at once without a handler; the handler is not used here but handed to
     * RegisterPhoneRequest along with account and password.
     */
    public void post(Handler handler, Context context) {
        if (handler == null) {
            Logger.error("RegisterPhoneProcess", "fun#post handler is null");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", this.account);
        params.put("password", this.password);
        params.put("code", this.code);
        params.put("game_id", ChannelGameInfo.getInstance().getGameId());
        params.put("game_name", ChannelGameInfo.getInstance().getGameName());
        params.put("game_appid", ChannelGameInfo.getInstance().getGameAppId());
        params.put("promote_id", ChannelGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelGameInfo.getInstance().getChannelName());

        // A failure here is logged and registration still proceeds; if getDeviceNo throws, neither
        // imei nor oaid is added, while if only getOaidNo throws, imei is already in the map.
        try {
            params.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            params.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e) {
            Logger.error("RegisterPhoneProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        // The signed string becomes the whole body, so a key put into params after this line would
        // not be sent.
        String postSign = SignUtils.sign(params);

        // A null or empty signature stops the call before any request object is built.
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterPhoneProcess", "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        // keep the password out of the log
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        // Removing from the copy leaves params itself unchanged.
        loggedParams.remove("password");
        Logger.error("RegisterPhoneProcess", "fun#post postSign:" + loggedParams.toString());

        try {
            // The StringEntity constructor declares UnsupportedEncodingException; on that path
            // requestParams is set to null so the check below skips sending.
            StringEntity stringEntity = new StringEntity(postSign.toString());
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("RegisterPhoneProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        if (requestParams != null) {
            new RegisterPhoneRequest(handler, this.account, this.password).post(ApiConfig.getInstance().getRegisterPhoneUrl(), requestParams);
        } else {
            Logger.error("RegisterPhoneProcess", "fun#post RequestParams is null");
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
