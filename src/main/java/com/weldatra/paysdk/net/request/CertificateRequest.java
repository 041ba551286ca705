/*
 * Sends a real-name verification request and reports to the Handler passed at construction.
 * requestCertificate rejects an empty url or null params at once; otherwise it posts them with
 * xUtils. The reply status decides between what 1 and what 2, and network or parse failures also
 * give what 2.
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
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONObject;

/**
 * 实名认证请求：what 1 带服务器的 return_msg（认证成功），what 2 带错误信息。
 */
public class CertificateRequest {
    HttpUtils httpUtils;
    Handler handler;

    public CertificateRequest(Handler handler) {
        httpUtils = new HttpUtils();
        this.handler = handler;
    }

    private void postHandlerMessage(int mWhat, Object mObj) {
        Message msg = new Message();
        msg.what = mWhat;
        msg.obj = mObj;
        this.handler.sendMessage(msg);
    }

    public void requestCertificate(String url, RequestParams params) {
        // Bad input is answered through the same handler, so callers handle one result path either
        // way.
        if (TextUtils.isEmpty(url) || params == null) {
            Logger.debug("CertificateRequest", "fun#post url is null add params is null");
            postHandlerMessage(2, "参数为空");
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.debug("CertificateRequest", "onFailure" + msg);
                postHandlerMessage(2, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both outcomes carry return_msg, and optString yields "" when it is missing,
                    // so a success may come with empty text. A missing status counts as failure.
                    int what = jsonObject.optInt("status") == 1 ? 1 : 2;
                    postHandlerMessage(what, jsonObject.optString("return_msg"));
                } catch (Exception e) {
                    // Any exception from decoding or parsing, such as a non-JSON body, ends here.
                    postHandlerMessage(2, "解析数据异常");
                }
            }
        });
    }
}
