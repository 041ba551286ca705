package com.weldatra.paysdk.common;

public class Constant {

    /**
     * 微信 appid，ThirdLoginActivity 登录前写入
     */
    public static String WXAPPID = "";
}
