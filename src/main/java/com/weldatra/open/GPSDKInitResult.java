package com.weldatra.open;

/**
 * SDK 初始化结果：1 成功，-1 参数错误或服务器拒绝，-3 网络错误
 */
public class GPSDKInitResult {
    public int mInitErrCode;
}
