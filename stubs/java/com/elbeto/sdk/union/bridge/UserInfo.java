// Stand-in for the union SDK host's bridge (com.elbeto.sdk.union.bridge): the user the host is told
// of after a successful token check.
package com.elbeto.sdk.union.bridge;

public class UserInfo {

    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + "}";
    }
}
