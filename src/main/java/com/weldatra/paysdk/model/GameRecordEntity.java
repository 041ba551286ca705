/*
 * Holds one payment record's time, amount, name, status, type and trade number, plus a list of
 * records. getInstance creates one shared instance on its first call and returns it after that.
 * The implicit constructor is public, so other instances can still be made, each with its own
 * empty records list.
 */
package com.weldatra.paysdk.model;

import java.util.ArrayList;
import java.util.List;

public class GameRecordEntity {
    private static GameRecordEntity instance = null;
    private String payTime;//充值时间
    private String payMoney;//充值金额
    private String payName;
    private String payStatus;//支付状态
    private String payType;//支付类型
    /**
     * Has no setter here, so toString shows it as null.
     */
    private String payTradNo;//交易单号

    /**
     * Never null; getRecords hands out this list itself, so callers add and remove records on it
     * directly.
     */
    private List<GameRecordEntity> records = new ArrayList<>();


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameRecordEntity getInstance() {
        if (instance == null) {
            instance = new GameRecordEntity();
        }
        return instance;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<GameRecordEntity> getRecords() {
        return records;
    }

    /**
     * Includes records, which prints each record through its own toString.
     */
    @Override
    public String toString() {
        return "GameRecordEntity [gameRecordes=" + records + ", payTime=" + payTime + ", payMoney=" + payMoney
                + ", payName=" + payName + ", payStatus=" + payStatus + ", payType=" + payType + ", payTradNo="
                + payTradNo + "]";
    }

}
