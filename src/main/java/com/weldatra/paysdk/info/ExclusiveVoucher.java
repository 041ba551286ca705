/*
 * A plain data holder for one game voucher, with public fields read and written directly.
 */
package com.weldatra.paysdk.info;

/**
 * 游戏代金券实体（GameTicketListRequest 填充）
 */
public class ExclusiveVoucher {
    public int id;
    public String gameName;
    public String startTime;
    public String endTime;
    public int fullAmount;//满多少才能用
    public int reduction;//减免金额
    public int gameId;
    public String account;
}
