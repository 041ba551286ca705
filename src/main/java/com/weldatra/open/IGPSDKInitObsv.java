/*
 * Game-side listener that MCApi.init hands to ValidationRequest for its result.
 */
package com.weldatra.open;

/**
 * SDK 初始化结果回调
 */
public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
