package com.weldatra.paysdk.database;

/**
 * 表 user 的一行
 */
public class UserInfo {
	public int id;
	public String account;
	public String password;
}
