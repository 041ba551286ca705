/*
 * Holds a channel's name, app key, app secret and code. It implements Serializable, so it can be
 * put in a Bundle or Intent extra. All four fields start null and are set only through setters.
 */
package com.weldatra.paysdk.model;

import java.io.Serializable;

/**
 * 渠道信息
 */
public class ChannelInfo implements Serializable {
    private String channelName;
    /**
     * appKey and appSecret are stored exactly as given, with no checks.
     */
    private String appKey;
    private String appSecret;
    private String channelCode;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
