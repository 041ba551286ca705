/*
 * Describes one voucher through public fields that callers read and write directly, with no
 * accessors or validation.
 */
package com.weldatra.paysdk.model;

/**
 * 消费券实体类
 */
public class VoucherEntity {
    public int id;//优惠券id
    public String account;//账号
    public String gameName;
    public int useCount;//可用次数
    /**
     * Start and end times are ints, while expireTime is a boxed Long, so expireTime can be null
     * and unboxing it would throw.
     */
    public int startTime;//开始时间
    public int endTime;//结束时间
    public int fullAmount;//满多少才能用
    public int reduction;//减免金额
    public String userIntroduce;//使用介绍
    public String userMethod;
    public int gameId;
    public Long expireTime;//失效时间
    public String gameTitle;


    /**
     * Uses short labels such as gname, stime and etime instead of the field names.
     */
    @Override
    public String toString() {
        return "DjjEntity{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", gname='" + gameName + '\'' +
                ", use=" + useCount +
                ", stime=" + startTime +
                ", etime=" + endTime +
                ", full=" + fullAmount +
                ", reduction=" + reduction +
                ", userIntroduce='" + userIntroduce + '\'' +
                ", userMethod='" + userMethod + '\'' +
                ", gameId=" + gameId +
                ". expire=" + expireTime+
                "gamename=" + gameTitle +
                '}';
    }
}
