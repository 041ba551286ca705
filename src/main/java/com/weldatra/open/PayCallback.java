/*
 * Game-side listener MCApi.pay forwards to PayModel.startPay with the order.
 */
package com.weldatra.open;

/**
 * 支付结果回调，"0" 为支付成功
 */
public interface PayCallback {
    void callback(String code);
}
