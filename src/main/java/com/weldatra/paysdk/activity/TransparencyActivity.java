/*
 * A static closeCallback bound to the newest instance lets other code, such as
 * MCApi.startFloating, finish this screen; it is set before initFloating starts, so even a close
 * issued during that call finds it.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weldatra.open.InitFloatingModel;

/**
 * 登录成功后打开的透明界面：向服务器取浮标配置；浮标显示后或服务器要求隐藏时由 closeCallback 关闭。
 */
public class TransparencyActivity extends Activity {

    public interface CloseCallback {
        void close();
    }

    public static CloseCallback closeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeCallback = new CloseCallback() {
            @Override
            public void close() {
                finish();
            }
        };
        InitFloatingModel.getInstance().initFloating(this);
    }
}
