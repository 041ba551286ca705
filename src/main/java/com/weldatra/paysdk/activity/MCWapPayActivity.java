/*
 * Hosts the WeChat H5 payment page in a WebView with JavaScript on and reports to ApiCallback's
 * wap-pay callback. onCreate checks the order before touching the WebView, so a missing order or
 * empty page address reports "-1" and closes without loading anything.
 */
package com.weldatra.paysdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.model.ChannelInfo;
import com.weldatra.paysdk.utils.Logger;

/**
 * 微信 H5 支付页：加载 "WXOrderInfo"（ChannelInfo，channelName 为支付页地址）里的支付页，
 * weixin:// 链接交给微信。The page does not tell the SDK whether the order was paid, so leaving it
 * reports "-1" (not confirmed) through the callback ApiCallback keeps; a missing order does too.
 */
public class MCWapPayActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_pay_activity"));
        ChannelInfo order = (ChannelInfo) getIntent().getSerializableExtra("WXOrderInfo");
        if (order == null || TextUtils.isEmpty(order.getChannelName())) {
            ToastUtil.show(this, "订单信息异常");
            reportResult("-1");
            finish();
            return;
        }
        Logger.info("MCWapPayActivity", "order = " + order.getChannelCode() + ", url = " + order.getChannelName());
        WebView webView = (WebView) findViewById(getId("mch_webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the custom scheme itself; other
                // URLs return false so the WebView loads them. With no app to handle the link,
                // startActivity throws and a toast is shown instead.
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.show(MCWapPayActivity.this, "没有安装微信客户端");
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(order.getChannelName());
    }

    /**
     * Replaces default Back handling: reports "-1" and finishes rather than stepping back through
     * the page's history.
     */
    @Override
    public void onBackPressed() {
        reportResult("-1");
        finish();
    }

    private void reportResult(String code) {
        // With no callback set, nothing is reported.
        WftPayCallback callback = ApiCallback.getWFTWapPayCallback();
        if (callback != null) {
            callback.onResult(code);
        }
    }
}
