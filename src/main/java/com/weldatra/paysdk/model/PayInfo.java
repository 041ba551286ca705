/*
 * Both amounts are kept as strings exactly as passed to the setters, with no parsing or checks.
 */
package com.weldatra.paysdk.model;

/**
 * 支付信息：商品原价与实付金额（元）
 */
public class PayInfo {
    private String goodsPriceYuan;
    private String payAmount;

    public void setGoodsPriceYuan(String goodsPriceYuan) {
        this.goodsPriceYuan = goodsPriceYuan;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
