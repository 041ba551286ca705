/*
 * Game-side listener; MCApi.exitDialog calls onExitFinish from its buttons and cancel listener.
 */
package com.weldatra.open;

/**
 * 退出结果回调
 */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
