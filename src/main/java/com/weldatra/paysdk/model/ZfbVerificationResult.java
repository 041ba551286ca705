/*
 * Holds a verification result: a sign, a user id, a public key, an MD5 key, a code and a message.
 * sign, zfbMd5Key, code and msg start as empty strings; zfbUserId and publicKey start null. code
 * and msg have no setters here, so they keep their empty defaults.
 */
package com.weldatra.paysdk.model;

/**
 * 主账号的支付宝信息实体
 */
public class ZfbVerificationResult {
    private String sign = "";//用户标识信息
    private String zfbUserId;//支付宝用户ID
    private String publicKey;//公钥
    private String zfbMd5Key = "";//MD5
    private String code = "";//结果码
    private String msg = "";//错误信息

    public String getMsg() {
        return msg;
    }

    public void setZfbMd5Key(String zfbMd5Key) {
        this.zfbMd5Key = zfbMd5Key;
    }

    public String getZfbUserId() {
        return zfbUserId;
    }

    public void setZfbUserId(String zfbUserId) {
        this.zfbUserId = zfbUserId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }


    /**
     * Prints the MD5 key, code and message, but not the sign, user id or public key.
     */
    @Override
    public String toString() {
        return "ZFBVerificationResult [zfbMd5Key=" + zfbMd5Key + ", code=" + code + ", msg=" + msg + "]";
    }
}
