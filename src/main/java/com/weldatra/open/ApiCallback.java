/*
 * Static bridge for payment screens: order() returns the PayModel singleton's current order, and
 * one static wap-pay callback, replaced by each setWFTWapPayCallback call, is what
 * MCWapPayActivity reports to.
 */
package com.weldatra.open;

import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.info.PayModel;

/**
 * 支付界面取当前订单和微信 wap 支付结果回调
 */
public class ApiCallback {

    private static WftPayCallback wftPayCallback;

    /** 当前订单，即 PayModel.startPay 收到的订单 */
    public static OrderInfo order() {
        return PayModel.getInstance().getOrderInfo();
    }

    public static void setWFTWapPayCallback(WftPayCallback callback) {
        wftPayCallback = callback;
    }

    /** wap 支付结束时调用，"0" 为成功 */
    public static WftPayCallback getWFTWapPayCallback() {
        return wftPayCallback;
    }
}
