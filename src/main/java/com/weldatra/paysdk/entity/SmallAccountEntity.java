/*
 * Holds a small account's id and name as strings, set once by the constructor. There are only
 * getters, so the values never change afterwards.
 */
package com.weldatra.paysdk.entity;

/**
 * 小号：id 与账号名
 */
public class SmallAccountEntity {
    private String smallAccountId;
    private String smallAccountName;

    public SmallAccountEntity(String smallAccountId, String smallAccountName) {
        this.smallAccountId = smallAccountId;
        this.smallAccountName = smallAccountName;
    }

    public String getSmallAccountId() {
        return smallAccountId;
    }

    public String getSmallAccountName() {
        return smallAccountName;
    }
}
