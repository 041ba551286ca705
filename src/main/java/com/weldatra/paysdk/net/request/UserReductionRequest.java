/*
 * Sends a POST request through xUtils HttpUtils and reports the outcome to an Android Handler as a
 * Message, with the result code in what and a string in obj. The constructor stores the handler,
 * post checks its input and then sends asynchronously, and both the early exit and the response
 * callbacks report through postMessage.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReductionRequest {

    private final String TAG = "UserReducationRequest";
    HttpUtils http;
    Handler handler;

    /**
     * If handler is null the field stays null, so every later result is dropped instead of
     * delivered.
     */
    public UserReductionRequest(Handler handler) {
        http = new HttpUtils();
        if (handler != null)
            this.handler = handler;
    }

    private void postMessage(int what, String msg) {
        // A new Message is built per result because a Message object cannot be sent twice.
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        if (handler != null)
            handler.sendMessage(message);
    }


    // Result codes: 128 on failure, 121 with the server's return_msg otherwise
    public void post(String url, RequestParams params) {
        if (StringUtil.isEmpty(url) || params == null) {
            Logger.error(TAG, "fun#post url is null add params is null");
            postMessage(128, "");
            return;
        }
        Logger.info(TAG, "" + url);
        // send returns at once; one of the two callbacks below reports the result later.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                postMessage(128, "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResponseDecoder.decodeResponse(responseInfo);
                Logger.info(TAG, "response" + result);
                // An empty decoded body is reported as failure (128) and is not parsed.
                if(StringUtil.isEmpty(result)){
                    postMessage(128, "");
                }else {
                    // Starting from "0" means a body that is not JSON still yields 121 with obj
                    // "0", while valid JSON without return_msg yields 121 with an empty string,
                    // since optString returns "" for a missing key.
                    String msg = "0";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.optString("return_msg");
                    } catch (JSONException e) {
                        Logger.error(TAG, "JSONException:" + e.toString());
                    }
                    postMessage(121, msg);
                }
            }
        });
    }
}
