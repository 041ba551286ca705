/*
 * Sends a POST through a new xUtils HttpUtils client and hands the reply to the caller's callback.
 * When CookieHolder already holds a cookie store, that store is attached, so cookies kept there go
 * along with the request.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.utils.CookieHolder;
import com.weldatra.paysdk.utils.Logger;

class PostRequest {
    static HttpUtils client;

    public static void post(String url, RequestParams params, RequestCallBack<String> callBack){
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // A new client is created on every call, so the static field only ever holds the client
        // from the most recent post.
        client = new HttpUtils();
        if (null != CookieHolder.cookieStore) {
            client.configCookieStore(CookieHolder.cookieStore);
            Logger.debug("1","fun#post cookieStore not null");
        }else{
            Logger.debug("2","fun#post cookieStore is null");
        }
        client.send(method,url,params,callBack);
    }
}
