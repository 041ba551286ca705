/*
 * Holds an access token, a refresh token, an open id and a claimed gift pack code. All are strings
 * that start null and are set through setters without checks.
 */
package com.weldatra.paysdk.model;

/**
 * token实体
 */
public class UserTokenInfo {
    /**
     * The tokens are plain strings; this class tracks no expiry and does not refresh them.
     */
    private String accessToken;
    private String refreshToken;
    private String openId;
    private String code;//领取到的礼包码

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
