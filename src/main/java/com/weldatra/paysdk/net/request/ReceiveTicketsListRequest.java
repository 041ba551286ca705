/*
 * Sends a POST that claims tickets and reports to a Handler only whether the request went through.
 * Any HTTP success posts what 119 with a fixed success text, whatever the body says, because the
 * reply is never parsed. A network failure or missing input posts what 120 with a fixed error
 * text.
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

import com.weldatra.paysdk.utils.Logger;

public class ReceiveTicketsListRequest {
    HttpUtils httpUtils;
    Handler handler;

    public ReceiveTicketsListRequest(Handler handler) {
        httpUtils = new HttpUtils();
        if (handler != null) {
            this.handler = handler;
        }
    }

    /**
     * Nothing is delivered when the constructor got a null handler, so such a caller never learns
     * the result.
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
     * Needs a non-empty url and non-null params. The result comes later through the handler, not
     * as a return value.
     */
    public void requestTickets(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.d("ReceiveTicketsListRequest", "fun#onFailure error = " + error.getExceptionCode());
                            Logger.d("ReceiveTicketsListRequest", "onFailure" + msg);
                            postHandlerMessage(120, "网络异常");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            responseInfo.result.trim();
                            String msg = "领取成功";
                            postHandlerMessage(119, msg);
                        }
                    });

        } else {
            Logger.d("ReceiveTicketsListRequest", "fun#post url is null add params is null");
            // Invalid input uses the same what 120 as a network failure; only the text differs.
            postHandlerMessage(120, "参数为空");
            return;

        }
    }
}
