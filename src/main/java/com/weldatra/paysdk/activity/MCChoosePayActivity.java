/*
 * Inflates the choose-pay layout by name, installs it as content, and only then gives the activity
 * and that root view to a new ChoosePayModel, which is not kept in a field.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatra.paysdk.info.ChoosePayModel;

/**
 * 选择支付方式界面：显示 ChoosePayModel 的布局，并由 ChoosePayModel 驱动
 */
public class MCChoosePayActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(getLayoutId("activity_mch_choose_pay"), null);
        setContentView(rootView);
        new ChoosePayModel(this, rootView);
    }
}
