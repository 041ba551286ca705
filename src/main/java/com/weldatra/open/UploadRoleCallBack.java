package com.weldatra.open;

/**
 * 角色上报结果回调，"1" 成功，"0" 失败
 */
public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
