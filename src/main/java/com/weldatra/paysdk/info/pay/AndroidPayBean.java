/*
 * Carries one bound-coin purchase order between screens; being Serializable lets it travel as an
 * Intent extra. All values are strings with plain getters and setters. No field is checked or
 * converted here; money, for example, stays as text such as "6.00".
 */
package com.weldatra.paysdk.info.pay;

import java.io.Serializable;

/**
 * 绑币充值订单：账号、游戏、金额（元）、支付方式，传给 MCAndroidWapPayActivity
 */
public class AndroidPayBean implements Serializable {
    private String accountName;
    private String gameId;
    private String gameServerName;
    /**
     * Kept exactly as the text given to setMoney; nothing here checks that it is numeric.
     */
    private String money;
    private String payCode;
    private String accountQq;
    private String accountWx;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getAccountQq() {
        return accountQq;
    }

    public void setAccountQq(String accountQq) {
        this.accountQq = accountQq;
    }

    public String getAccountWx() {
        return accountWx;
    }

    public void setAccountWx(String accountWx) {
        this.accountWx = accountWx;
    }
}
