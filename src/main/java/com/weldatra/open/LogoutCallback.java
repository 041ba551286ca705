/*
 * Game-side listener stored by MCApi.initLogoutCallback and passed on to UserModel.logout.
 */
package com.weldatra.open;

/**
 * 注销结果回调，"1" 为注销成功
 */
public interface LogoutCallback {
    void logoutResult(String result);
}
