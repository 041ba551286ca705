/*
 * Holds a width and height together with two balances, all floats that start at 0. The setters
 * store any value, with no range checks.
 */
package com.weldatra.paysdk.model;

/**
 * 尺寸大小
 */
public class SizeInfo {
    private float width;//宽度
    private float height;//高度
    /**
     * Floats hold an amount such as 0.1 only approximately.
     */
    private float ptbMoney;//平台币余额
    private float balance;//卡/绑币余额

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getPtbMoney() {
        return ptbMoney;
    }

    public void setPtbMoney(float ptbMoney) {
        this.ptbMoney = ptbMoney;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
