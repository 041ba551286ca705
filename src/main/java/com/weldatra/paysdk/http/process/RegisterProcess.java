/*
 * Builds and sends signed registration requests to the register URL from ApiConfig by two paths.
 * post registers the account and password given through the setters. postWithDependAccount
 * registers newAccount with no password and links it to the user held in UserModel. It sends that
 * user's account as depend_account and the user's ID as both depend_id and init_depend_id. Both
 * follow the same order: build the map with game, channel and device data, sign it, wrap the
 * signature as the body, then hand it to RegisterRequest.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.RegisterRequest;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RegisterProcess {
    /**
     * Read only by post; postWithDependAccount takes its account as a parameter and sends no
     * password.
     */
    private String account;
    private String password;

    /**
     * Returns without a request when handler is null; setAccount and setPassword should be called
     * first, otherwise nulls are signed and sent.
     */
    public void post(Handler handler, Context context) {
        if (handler == null) {
            Logger.error("RegisterProcess", "fun#post handler is null");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("account", this.account);
        params.put("password", this.password);
        params.put("game_id", ChannelGameInfo.getInstance().getGameId());
        params.put("game_name", ChannelGameInfo.getInstance().getGameName());
        params.put("game_appid", ChannelGameInfo.getInstance().getGameAppId());
        params.put("promote_id", ChannelGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelGameInfo.getInstance().getChannelName());

        // If getDeviceNo throws, neither device key is added; if only getOaidNo throws, imei stays
        // in the map and oaid is absent.
        try {
            params.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            params.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e) {
            Logger.error("RegisterProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        String postSign = SignUtils.sign(params);

        // A null or empty signature means nothing is sent and the handler is left untouched.
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterProcess", "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        // keep the password out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        // The copy leaves params, which has already been signed, unchanged.
        loggedParams.remove("password");
        Logger.info("RegisterProcess", "fun#post postSign:" + loggedParams.toString());

        try {
            StringEntity stringEntity = new StringEntity(postSign.toString());
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            // Nulling the params routes control to the logging branch below instead of a request.
            requestParams = null;
            Logger.error("RegisterProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        if (requestParams != null) {
            // Account and password are also given to RegisterRequest directly, besides being
            // inside the signed body.
            new RegisterRequest(handler, this.account, this.password).post(ApiConfig.getInstance().getRegisterUrl(), requestParams);
        } else {
            Logger.error("RegisterProcess", "fun#post RequestParams is null");
        }
    }

    /**
     * UserModel's userInfo must already hold the current user, since its getters are called
     * directly with no null check. The new account comes from the parameter, not from the account
     * field.
     */
    public void postWithDependAccount(Handler handler, Context context, String newAccount) {
        if (handler == null) {
            Logger.error("RegisterProcess", "fun#post handler is null");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", newAccount);
        params.put("game_id", ChannelGameInfo.getInstance().getGameId());
        params.put("game_name", ChannelGameInfo.getInstance().getGameName());
        params.put("game_appid", ChannelGameInfo.getInstance().getGameAppId());
        params.put("promote_id", ChannelGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelGameInfo.getInstance().getChannelName());
        // depend_id and init_depend_id both receive the same current user ID, for example user 42
        // gives depend_id=42 and init_depend_id=42.
        params.put("depend_account", UserModel.getInstance().userInfo.getAccount());
        params.put("depend_id", UserModel.getInstance().userInfo.getUserId());
        params.put("init_depend_id", UserModel.getInstance().userInfo.getUserId());
        // Same partial-failure behaviour as in post: a throw from getDeviceNo leaves out both
        // device keys.
        try {
            params.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            params.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e) {
            Logger.error("RegisterProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        String postSign = SignUtils.sign(params);

        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterProcess", "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        // The whole map is logged here because it has no password key.
        Logger.info("RegisterProcess", "fun#post postSign:" + params.toString());

        try {
            StringEntity stringEntity = new StringEntity(postSign.toString());
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("RegisterProcess", "fun#post UnsupportedEncodingException:" + e);
        }

        if (requestParams != null) {
            // An empty string stands in for the password since this path sends none.
            new RegisterRequest(handler, newAccount, "").post(ApiConfig.getInstance().getRegisterUrl(), requestParams);
        } else {
            Logger.error("RegisterProcess", "fun#post RequestParams is null");
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
