// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served here: only the request method
// the callers name.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
