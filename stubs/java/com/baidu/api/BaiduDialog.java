// Stand-in for the Baidu OAuth SDK (com.baidu.api.BaiduDialog): only its listener type is used, by
// Baidu.authorize.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {

    private BaiduDialog() {
    }

    public interface BaiduDialogListener {

        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }
}
