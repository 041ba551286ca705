/*
 * Holds a user id, a user name, a session key and an extra string, each set through its setter.
 * The user name has a setter but no getter here, so this class cannot return it.
 */
package com.weldatra.paysdk.model;

public class AccountInfo {
    private String userId;
    private String userName;
    private String sessionKey;
    private String extra;

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
