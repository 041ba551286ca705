/*
 * Value object built once through its constructor; with no setters its four fields never change
 * after creation, and the error-code getter keeps the field's m prefix in its name (getmErrCode).
 */
package com.weldatra.open;

/**
 * 登录结果：1 成功（带账号、token、生日），-1 失败
 */
public class GPUserResult {

    private int mErrCode;
    private String accountNo;
    private String token;
    private String birthday;

    public GPUserResult(int errCode, String accountNo, String token, String birthday) {
        this.mErrCode = errCode;
        this.accountNo = accountNo;
        this.token = token;
        this.birthday = birthday;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }

    public String getBirthday() {
        return birthday;
    }
}
