/*
 * Fetches the small accounts under the current account and posts them to the Handler given at
 * construction. requestDepend checks its inputs and sends the signed params with xUtils. On reply
 * it either builds a list of SmallAccountEntity objects or reports the server or network message
 * as what 2. Each call yields one message.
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
import com.weldatra.paysdk.entity.SmallAccountEntity;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号列表请求：what 1 带 List&lt;SmallAccountEntity&gt;（来自 return_msg 数组的 small_id / small_name），
 * what 2 带错误信息。
 */
public class DependRequest {
    HttpUtils httpUtils;
    Handler handler;

    public DependRequest(Handler handler, String dependId) {
        httpUtils = new HttpUtils();
        this.handler = handler;
    }

    private void postHandlerMessage(int mWhat, Object mObj) {
        Message msg = new Message();
        msg.what = mWhat;
        msg.obj = mObj;
        this.handler.sendMessage(msg);
    }

    public void requestDepend(String url, RequestParams params) {
        // An empty url or null params fail fast with what 2, and no request is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            Logger.debug("DependRequest", "fun#post url is null add params is null");
            postHandlerMessage(2, "参数为空");
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.debug("DependRequest", "onFailure" + msg);
                postHandlerMessage(2, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On failure return_msg is read as a string; on success the same key holds the
                    // array.
                    if (jsonObject.optInt("status") != 1) {
                        postHandlerMessage(2, jsonObject.optString("return_msg"));
                        return;
                    }
                    List<SmallAccountEntity> smallAccounts = new ArrayList<SmallAccountEntity>();
                    // optJSONArray gives null when return_msg is not an array. The loop guard then
                    // skips it, and an empty list is still sent as success.
                    JSONArray array = jsonObject.optJSONArray("return_msg");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object. That discards the
                        // whole list and reports a parse error instead.
                        JSONObject item = array.getJSONObject(i);
                        // A missing small_id or small_name becomes "" rather than failing.
                        // Example: [{"small_id":"7","small_name":"a"}] gives one entity with id
                        // "7" and name "a".
                        smallAccounts.add(new SmallAccountEntity(item.optString("small_id"), item.optString("small_name")));
                    }
                    postHandlerMessage(1, smallAccounts);
                } catch (Exception e) {
                    postHandlerMessage(2, "解析数据异常");
                }
            }
        });
    }
}
