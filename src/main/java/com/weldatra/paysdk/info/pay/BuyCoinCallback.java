/*
 * A single-method callback that receives whether a bound-coin purchase succeeded.
 */
package com.weldatra.paysdk.info.pay;

/**
 * 购买绑币结果回调
 */
public interface BuyCoinCallback {
    void onResult(boolean success);
}
