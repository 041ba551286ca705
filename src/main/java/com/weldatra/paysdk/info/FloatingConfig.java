/*
 * Plain holder for the floating-icon config: a type, where 1 means show and any other value means
 * hide, and the icon picture URL.
 */
package com.weldatra.paysdk.info;

/**
 * 浮标配置实体
 */

public class FloatingConfig {
    //1为显示浮标 其他为清除浮标
    private int type;
    //浮标图片
    private String picUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
