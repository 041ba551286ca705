/*
 * Posts a phone registration and turns the reply into one Handler message. The constructor fixes
 * the account and password. post() sends the request, with the shared cookie store when one
 * exists, and the callback parses the decoded JSON reply. A status of 200 or 1 gives what 3 with a
 * ServerInfo, and any other status gives what 116 with a message String. Missing input or a
 * network failure gives what 4 with a String.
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

public class RegisterPhoneRequest {
    HttpUtils httpUtils;
    Handler handler;
    String account;
    String password;

    public RegisterPhoneRequest(Handler handler, String account, String password) {
        httpUtils = new HttpUtils();
        if (handler != null) {
            this.handler = handler;
        }
        // Null or empty account and password are stored as "", so the ServerInfo setters later never
        // receive null.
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

    /**
     * Messages are dropped when the constructor received a null handler.
     */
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
            Logger.d("RegisterPhoneRequest", "fun#post url = " + url);
            String cookStoreMsg = "";
            // The static CookieHolder store is installed only when it exists, so cookies set by
            // earlier requests sharing it go with this one. With no store, the client is left as
            // constructed.
            if (CookieHolder.cookieStore != null) {
                httpUtils.configCookieStore(CookieHolder.cookieStore);
                cookStoreMsg = "fun#post cookieStore not null";
            } else {
                cookStoreMsg = "fun#post cookieStore is null";
            }
            Logger.d("RegisterPhoneRequest", cookStoreMsg);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.d("RegisterPhoneRequest", "onFailure" + msg);
                            postHandlerMessage(4, "网络异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String responseData = ResponseDecoder.decodeResponse(responseInfo);
                            ServerInfo serverInfo = new ServerInfo();
                            // ServerInfo is used as a carrier: the ip field holds the account, the
                            // id field holds the password, and the status field holds the server
                            // message.
                            serverInfo.setServerIp(account);
                            serverInfo.setServerId(password);
                            // status starts at 0 and stays 0 when the reply is not valid JSON.
                            // optInt also returns 0 for a missing or non-numeric key, so all three
                            // cases reach the error branch.
                            int status = 0;
                            String msg = "数据解析异常";
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseData);
                                status = jsonObject.optInt("status");
                                // Port "1" is set only after the reply parsed, and it reaches the
                                // handler only on the success path.
                                serverInfo.setServerPort("1");
                                msg = jsonObject.optString("return_msg");
                                Logger.d("RegisterPhoneRequest", "msg:" + msg);
                            } catch (JSONException e) {
                                // unparseable response: status stays 0
                            } catch (Exception e) {
                                // unparseable response: status stays 0
                            }

                            // Both 200 and 1 count as success. For example,
                            // {"status":"200","return_msg":"ok"} gives status 200, since optInt
                            // converts the numeric string, and posts what 3 with "ok" in the
                            // status field.
                            if (status == 200 || status == 1) {
                                serverInfo.setServerStatus(msg);
                                postHandlerMessage(3, serverInfo);
                            } else {
                                // A non-empty return_msg from the server wins. Otherwise the text
                                // comes from ErrorMessages by status code; this includes a failed
                                // parse, where jsonObject is null and the code is 0. For example,
                                // {"status":500} looks up code 500.
                                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                                    msg = jsonObject.optString("return_msg");
                                } else {
                                    msg = ErrorMessages.getErrorMessage(status);
                                }
                                Logger.d("RegisterPhoneRequest", "msg:" + msg);
                                // Server-side errors use what 116, apart from the what 4 of
                                // network and input failures, so the handler can tell them apart.
                                postHandlerMessage(116, msg);
                            }
                        }
                    });

        } else {
            Logger.d("RegisterPhoneRequest", "fun#post url is null add params is null");
            postHandlerMessage(4, "url未设或参数为空");
            return;

        }
    }
}
