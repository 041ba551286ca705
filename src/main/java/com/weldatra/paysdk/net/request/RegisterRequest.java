/*
 * Posts an account registration and reports the outcome to a Handler. post() installs the shared
 * CookieHolder store and sends the request. The callback decodes the reply, parses it as JSON and
 * fills a ServerInfo with the account, the password, and either the server's extend data or an
 * error message. Success is what 3 and every failure is what 4. For a server-side error the what 4
 * obj is a ServerInfo, but for a network failure or missing input it is a String, so the handler
 * must check its type.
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

import com.weldatra.paysdk.model.ServerInfo;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.ErrorMessages;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册网络请求类
 */
public class RegisterRequest {
    /**
     * statusCode and extendData are fields, not locals. Each response overwrites them, and they
     * keep their last values on this instance between calls.
     */
    int statusCode;
    String extendData;
    HttpUtils httpUtils;
    Handler handler;
    String account;
    String password;

    /**
     * Null or empty account and password become "", so ServerInfo always gets non-null values.
     */
    public RegisterRequest(Handler handler, String account, String password) {
        httpUtils = new HttpUtils();
        if (handler != null) {
            this.handler = handler;
        }
        if (!TextUtils.isEmpty(account)) {
            this.account = account;
        } else {
            this.account = "";
        }
        if (!TextUtils.isEmpty(password)) {
            this.password = password;
        } else {
            this.password = "";
        }
    }

    private void postHandlerMessage(int mWhat, Object mObj) {
        Message msg = new Message();
        msg.what = mWhat;
        msg.obj = mObj;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }

    public void post(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            Logger.d("RegisterRequest", "fun#post url = " + url);
            // Installs the static CookieHolder store, so cookies set by earlier requests sharing
            // that store go with this one.
            httpUtils.configCookieStore(CookieHolder.cookieStore);
            httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.d("RegisterRequest", "onFailure" + msg);
                            Logger.d("RegisterRequest", "onFailure" + error.getExceptionCode());
                            Logger.d("RegisterRequest", "onFailure" + error.getLocalizedMessage());
                            Logger.d("RegisterRequest", "onFailure" + error.getMessage());
                            Logger.d("RegisterRequest", "onFailure" + error.getStackTrace());
                            postHandlerMessage(4, "网络异常");

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Logger.d("RegisterRequest", "fun#responseInfo.result = " + responseInfo.result);
                            String responseData = ResponseDecoder.decodeResponse(responseInfo);
                            ServerInfo serverInfo = new ServerInfo();
                            // The account and password travel back to the handler in the ServerInfo
                            // ip and id fields.
                            serverInfo.setServerIp(account);
                            serverInfo.setServerId(password);

                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseData);
                                // optInt returns 0 for a missing or non-numeric status, the same
                                // value the catch blocks assign when the reply cannot be parsed.
                                statusCode = jsonObject.optInt("status");
                                jsonObject.optString("return_msg");
                                extendData = jsonObject.optString("extend");
                            } catch (JSONException e) {
                                // Resetting to 0 matters because statusCode is a field; without
                                // it, a failed parse could reuse an earlier success code.
                                statusCode = 0;
                            } catch (Exception e) {
                                statusCode = 0;
                            }
                            // For example, {"status":1,"extend":"abc"} sets port "1" and name
                            // "abc" and posts what 3, while {"status":0} falls to the else branch.
                            if (statusCode == 200 || statusCode == 1) {
                                serverInfo.setServerPort("1");
                                serverInfo.setServerName(extendData);
                                postHandlerMessage(3, serverInfo);
                            } else {
                                String msg;
                                // A non-empty server return_msg is used first. If the reply did
                                // not parse (jsonObject null) or had no message, ErrorMessages
                                // maps the status code, which is 0 after a parse failure.
                                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                                    msg = jsonObject.optString("return_msg");
                                } else {
                                    msg = ErrorMessages.getErrorMessage(statusCode);
                                }
                                Logger.d("RegisterRequest", "msg:" + msg);
                                // On failure the message travels in the ServerInfo status field,
                                // next to the account and password.
                                serverInfo.setServerStatus(msg);
                                postHandlerMessage(4, serverInfo);
                            }
                        }
                    });
        } else {
            Logger.d("RegisterRequest", "fun#post url is null add params is null");
            postHandlerMessage(4, "url未设或参数为空");
            return;

        }
    }
}
