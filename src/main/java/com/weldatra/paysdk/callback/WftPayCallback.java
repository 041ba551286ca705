/*
 * Receives the WFT payment outcome as a single string code.
 */
package com.weldatra.paysdk.callback;

/**
 * 微信（WFT）支付结果回调："0" 成功，其他为失败
 */
public interface WftPayCallback {
    void onResult(String code);
}
