/*
 * Bundles the data for one payment request: product name and description, amount, the game's order
 * id, notify and return urls, extra data, a signature and a pay type. It implements Serializable
 * so it can be passed between components. extraData2, gameVersion and amountLimit can only be set
 * here. Every field starts null, 0 or false until set.
 */
package com.weldatra.paysdk.model;

import java.io.Serializable;

/**
 * 支付需要传递的参数
 */
public class PaymentParams implements Serializable {
    private String productName;//商品名称
    private String productDesc;//商品描述
    /**
     * The amount is kept as text, so any parsing or formatting is left to the code that reads it.
     */
    private String money;//金额
    private String cpOrderId;//游戏支付ID

    private String notifyUrl;//通知地址
    private String returnUrl;//返回地址

    private String extraData;//扩展参数
    private String extraData2;//登录返回的sign
    private String gameVersion;

    /**
     * Stored as a bare int; this class does not define or check the allowed values.
     */
    private int payType;//支付类型

    private String subject;
    private String sign;
    private String remark;
    private String channelId;

    /**
     * Separate from sign. setSigned sets this flag and setSign holds the signature text, and
     * nothing here keeps the two in step.
     */
    private boolean signed;//是否签名
    private int amountLimit;

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public int getPayType() {
        return payType;
    }

    public void setAmountLimit(int amountLimit) {
        this.amountLimit = amountLimit;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * The parameter names subject, body and payMoney do not match the fields they fill;
     * productName is separate from the subject field.
     */
    public void setProductName(String subject) {
        this.productName = subject;
    }

    public boolean isSigned() {
        return signed;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setProductDesc(String body) {
        this.productDesc = body;
    }

    public String getProductName() {
        return productName;
    }

    public void setMoney(String payMoney) {
        this.money = payMoney;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getMoney() {
        return money;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraData2(String extraData2) {
        this.extraData2 = extraData2;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
