/*
 * Process-wide mutable flags kept as static fields with no locking; MCApi.onResume reads
 * isFloatingOpen before showing the floating icon again.
 */
package com.weldatra.open;

/**
 * SDK 全局状态标记
 */
public class FlagControl {
    /** 浮标是否已开启 */
    public static boolean isFloatingOpen = false;
    /** 支付界面的重复点击控制 */
    public static boolean flag = false;
    public static boolean isLogin = false;
    public static boolean isStart = false;
    public static boolean isJump = false;
    public static boolean isJump2 = false;
    public static boolean isJumpFromBaseToBase = false;
}
