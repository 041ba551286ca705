/*
 * Holds a discount value and status; discount starts at 10 and status at 0.
 */
package com.weldatra.paysdk.model;

/**
 * 折扣信息
 */
public class DiscountInfo {
    private float discount = 10;//折扣大小
    private int status = 0;//折扣状态

    public float getDiscount() {
        return discount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parses text. Null throws NullPointerException and non-numeric text throws
     * NumberFormatException; either way the old value is kept.
     */
    public void setDiscount(String discount) {
        this.discount = Float.parseFloat(discount);
    }

    public int getStatus() {
        return status;
    }
}
