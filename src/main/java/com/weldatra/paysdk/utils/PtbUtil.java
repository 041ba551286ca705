package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 平台币支付成功记录
 */
public class PtbUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Records a paid order: order number, pay channel and amount in yuan.
     */
    public static void onPaySuccess(String orderNumber, String payChannel, Float amount) {
        Logger.info("PtbUtil", "pay success: app = " + (appContext == null ? "" : appContext.getPackageName())
                + ", order = " + orderNumber + ", channel = " + payChannel + ", amount = " + amount);
    }
}
