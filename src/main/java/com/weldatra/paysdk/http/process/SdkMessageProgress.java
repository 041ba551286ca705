/*
 * Sends signed requests about SDK messages. post sends the current user ID and game ID to the
 * message-list URL and passes the caller's handler to SdkMessageRequest.getMessages. postArticle
 * sends the same two values plus an article ID to the article URL through postMessage, with null
 * as the handler. Both read the user ID from UserModel, so a user must be set before either is
 * called. The class keeps no state between calls.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.net.request.SdkMessageRequest;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class SdkMessageProgress {

    /**
     * Returns without sending when handler is null; the handler goes only to SdkMessageRequest.
     */
    public void post(Handler handler) {
        if (handler == null) {
            Logger.error("SdkMessageProgress", "fun#post handler is null");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserModel.getInstance().userInfo.getUserId());
        params.put("game_id", ChannelGameInfo.getInstance().getGameId());


        // Only user_id and game_id go into this signature and body.
        String postSign = SignUtils.sign(params);

        // A null or empty signature ends the call before any request is built.
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("SdkMessageProgress", "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        Logger.info("SdkMessageProgress", "fun#post postSign:" + params.toString());

        try {
            StringEntity stringEntity = new StringEntity(postSign.toString());
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            // A null requestParams makes the check below log instead of sending.
            requestParams = null;
            Logger.error("SdkMessageProgress", "fun#post UnsupportedEncodingException:" + e);
        }

        if (requestParams != null) {
            new SdkMessageRequest(handler).getMessages(ApiConfig.getInstance().getMessageListUrl(), requestParams);
        } else {
            Logger.error("SdkMessageProgress", "fun#post RequestParams is null");
        }
    }

    /**
     * Takes no handler and does no handler check; articleId is put into the map as given, even if
     * null.
     */
    public void postArticle(String articleId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserModel.getInstance().userInfo.getUserId());
        params.put("article_id", articleId);
        params.put("game_id", ChannelGameInfo.getInstance().getGameId());


        String postSign = SignUtils.sign(params);

        if (TextUtils.isEmpty(postSign)) {
            Logger.error("SdkMessageProgress", "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        Logger.info("SdkMessageProgress", "fun#post postSign:" + params.toString());

        try {
            StringEntity stringEntity = new StringEntity(postSign.toString());
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Logger.error("SdkMessageProgress", "fun#post UnsupportedEncodingException:" + e);
        }

        if (requestParams != null) {
            // Null is passed as the handler, so nothing here returns a result to the caller.
            new SdkMessageRequest(null).postMessage(ApiConfig.getInstance().getArticleUrl(), requestParams);
        } else {
            Logger.error("SdkMessageProgress", "fun#post RequestParams is null");
        }
    }
}
