// Stand-in for the Baidu OAuth SDK (com.baidu.api.AccessTokenManager): holds the access token of the
// last completed Baidu.authorize.
package com.baidu.api;

public class AccessTokenManager {

    private String accessToken;

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
