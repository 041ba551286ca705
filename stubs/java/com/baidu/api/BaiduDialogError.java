// Stand-in for the Baidu OAuth SDK (com.baidu.api): the error handed to
// BaiduDialog.BaiduDialogListener.onError.
package com.baidu.api;

public class BaiduDialogError extends Exception {

    public BaiduDialogError(String message) {
        super(message);
    }
}
