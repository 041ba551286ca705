// Stand-in for the Baidu OAuth SDK (com.baidu.api): the error handed to
// BaiduDialog.BaiduDialogListener.onBaiduException.
package com.baidu.api;

public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }
}
