/*
 * Holds the two balances, set once by the constructor. There are only getters, so a balance object
 * never changes after creation.
 */
package com.weldatra.paysdk.entity;

/**
 * 用户余额：平台币与绑定平台币（float，供 "%.2f" 显示）
 */
public class UserBalance {
    private float ptbMoney;
    private float bindPtbMoney;

    public UserBalance(float ptbMoney, float bindPtbMoney) {
        this.ptbMoney = ptbMoney;
        this.bindPtbMoney = bindPtbMoney;
    }

    public float getPtbMoney() {
        return ptbMoney;
    }

    public float getBindPtbMoney() {
        return bindPtbMoney;
    }
}
