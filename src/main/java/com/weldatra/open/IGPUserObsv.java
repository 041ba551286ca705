/*
 * Game-side listener MCApi.startlogin registers with LoginManager for the login outcome.
 */
package com.weldatra.open;

/**
 * 登录结果回调
 */
public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
