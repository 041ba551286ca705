/*
 * Reports whether WeChat is installed by asking PackageManager for its package info; a
 * NameNotFoundException means it is absent.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方应用是否已安装
 */
public class AppInstallUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWeChatInstalled(Context context) {
        try {
            // Flag 0 requests no extra package details.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
