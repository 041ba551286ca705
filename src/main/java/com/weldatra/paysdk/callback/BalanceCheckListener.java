package com.weldatra.paysdk.callback;

import android.view.View;

/**
 * 余额支付方式勾选变化监听：isCheck 为 true 时用卡/余额支付，否则用平台币
 */
public interface BalanceCheckListener {
    void onFocusChange(View view, boolean isCheck);
}
