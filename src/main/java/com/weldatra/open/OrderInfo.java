/*
 * Mutable order bean filled through setters; the amount is set in fen and has no getter, being
 * read back only as a yuan string, and gameServerId likewise has only a setter.
 */
package com.weldatra.open;

import java.math.BigDecimal;

/**
 * 订单信息，金额单位为分
 */
public class OrderInfo {

    private String productName;
    private String productDesc;
    /**
     * The default 0 yields "0.00".
     */
    private int amount;
    private String extendInfo;
    private String serverName;
    private String roleName;
    private String gameServerId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /** 金额（分） */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** 金额换算成元，两位小数，如 600 -> "6.00" */
    public String getGoodsPriceYuan() {
        // movePointLeft(2) on the integer already gives scale 2, so setScale(2) never rounds: 5
        // gives "0.05", 12345 gives "123.45", -150 gives "-1.50".
        return new BigDecimal(amount).movePointLeft(2).setScale(2).toPlainString();
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }
}
