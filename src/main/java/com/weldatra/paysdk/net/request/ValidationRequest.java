/*
 * Posts a validation request and reports the outcome to an IGPSDKInitObsv by setting mInitErrCode
 * on a GPSDKInitResult and passing it to onInitFinish. post checks its input and then sends
 * asynchronously through HttpUtils, and each path sets the code before notifying the observer.
 */
package com.weldatra.paysdk.net.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.StringUtil;

import org.json.JSONObject;

public class ValidationRequest {

    private final String TAG = "ValidationRequest";
    IGPSDKInitObsv observer;
    HttpUtils http;

    /**
     * One result instance is shared by all calls, so a later post overwrites the code in the
     * object an earlier callback already handed to the observer.
     */
    GPSDKInitResult result = new GPSDKInitResult();

    public ValidationRequest(IGPSDKInitObsv observer) {
        if (observer != null)
            this.observer = observer;
        http = new HttpUtils();
    }

    // Init error codes: 1 on success, -1 on invalid input or server rejection, -3 on network failure
    public void post(String url, RequestParams params) {
        if (StringUtil.isEmpty(url) || params == null) {
            Logger.error(TAG, "fun#post url is null add params is null");
            result.mInitErrCode = -1;
            observer.onInitFinish(result);
            return;
        }
        Logger.info(TAG, "" + url);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "HttpException" + error.getMessage() + "---" + msg + "---"
                        + error.getExceptionCode());
                // -3 is used only here, which separates transport failures from input errors and
                // server rejections (-1).
                result.mInitErrCode = -3;
                observer.onInitFinish(result);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(resp);

                    // Only an integer status of 1 counts as success, so {"status":1} gives 1 and
                    // {"status":0} gives -1.
                    if (json.getInt("status") == 1) {
                        result.mInitErrCode = 1;
                    } else {
                        result.mInitErrCode = -1;
                    }

                    observer.onInitFinish(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.mInitErrCode = -1;
                    observer.onInitFinish(result);
                }
            }
        });
    }

}
