/*
 * Sends POST requests with caller-supplied parameters and reports outcomes only through Handler
 * messages, never through return values. Each call first checks its input, then installs the
 * static CookieHolder cookie store on the one HttpUtils client before sending. getMessages decodes
 * the reply and checks just its status field before deciding which message to post.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two POST calls share one HttpUtils and one handler. Results: what 1 with the decoded response
 * text, what 0 when there is nothing to show, and what 4 with a String on network failure, an
 * unreadable reply or missing input.
 */
public class SdkMessageRequest {

    /**
     * One client serves both calls, so each call installs the cookie store on it again before
     * sending.
     */
    HttpUtils httpUtils;
    Handler handler;

    public SdkMessageRequest(Handler handler) {
        httpUtils = new HttpUtils();
        if (handler != null) {
            this.handler = handler;
        }
    }

    /**
     * Nothing is delivered when the constructor received a null handler.
     */
    private void postHandlerMessage(int mWhat, Object mObj) {
        Message msg = new Message();
        msg.what = mWhat;
        msg.obj = mObj;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Input checks and failure reporting match getMessages: empty url, null params or a network
     * failure each post what 4 with a String.
     */
    public void postMessage(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            Logger.d("SdkMessageRequest", "fun#post url = " + url);
            httpUtils.configCookieStore(CookieHolder.cookieStore);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.d("SdkMessageRequest", "onFailure" + msg);
                            Logger.d("SdkMessageRequest", "onFailure" + error.getExceptionCode());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getLocalizedMessage());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getMessage());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getStackTrace());
                            postHandlerMessage(4, "网络异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                        }
                    });

        } else {
            Logger.d("SdkMessageRequest", "fun#post url is null add params is null");
            postHandlerMessage(4, "url未设或参数为空");
            return;

        }
    }

    /**
     * Needs a non-empty url and non-null params; otherwise what 4 is posted at once and no request
     * is made.
     */
    public void getMessages(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            Logger.d("SdkMessageRequest", "fun#post url = " + url);
            httpUtils.configCookieStore(CookieHolder.cookieStore);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.d("SdkMessageRequest", "onFailure" + msg);
                            Logger.d("SdkMessageRequest", "onFailure" + error.getExceptionCode());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getLocalizedMessage());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getMessage());
                            Logger.d("SdkMessageRequest", "onFailure" + error.getStackTrace());
                            postHandlerMessage(4, "网络异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Logger.d("SdkMessageRequest", "fun#responseInfo.result = " + responseInfo.result);
                            String responseData = ResponseDecoder.decodeResponse(responseInfo);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseData);
                                // optString returns "" rather than null for a missing key, so
                                // equals is never called on null. A numeric 1 also becomes "1",
                                // while {"status":200} gives "200" and is treated as having no
                                // message.
                                String status = jsonObject.optString("status");
                                if (status.equals("1")) {
                                    // Only the status field is checked here. The receiver gets the
                                    // whole reply and must parse any other fields itself.
                                    postHandlerMessage(1, responseData);
                                } else {
                                    postHandlerMessage(0, "none message");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON object text lands here and is reported
                                // with what 4, the same code as a network failure.
                                postHandlerMessage(4, "数据解析异常");
                            }
                        }
                    });

        } else {
            Logger.d("SdkMessageRequest", "fun#post url is null add params is null");
            postHandlerMessage(4, "url未设或参数为空");
            return;

        }
    }


}
