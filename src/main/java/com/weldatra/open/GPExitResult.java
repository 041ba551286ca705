/*
 * Plain holder whose public field MCApi.exitDialog fills for IGPExitObsv.
 */
package com.weldatra.open;

/**
 * 退出结果：-2 确认退出，-1 取消
 */
public class GPExitResult {

    public int mResultCode;

    public GPExitResult(int resultCode) {
        this.mResultCode = resultCode;
    }
}
