/*
 * Shows a payment web page for the AndroidPayBean passed in the intent and hands off to the Alipay
 * or WeChat app when the page asks for one. onCreate reads the bean and calls loadPayUrl, which
 * configures the WebView, builds the request URL from the bean's fields and a formatted time, and
 * installs a client that intercepts the two app URL schemes. The lifecycle methods close the
 * screen as soon as it leaves the foreground, so returning from the pay app lands on the previous
 * screen.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.info.pay.AndroidPayBean;
import com.weldatra.paysdk.utils.LoadingDialog;
import com.weldatra.paysdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MCAndroidWapPayActivity extends MCBaseActivity
{
    private WebView webView;
    private AndroidPayBean payBean;
    MCTipDialog tipDialog;
    /**
     * Lets the first onResume after creation pass; any later resume finishes the activity.
     */
    private boolean firstResume = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_pay_activity"));
        payBean = (AndroidPayBean) getIntent().getSerializableExtra("AndroidPayBean");
        webView = (WebView) findViewById(getId("mch_webView"));
        loadPayUrl();

    }

    private void loadPayUrl()
    {
        // Without a bean nothing is configured or loaded, which leaves an empty WebView.
        if (payBean == null)
        {
            Logger.debug( "MCAndroidWapPayActivity","bean is null");
            return;
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Serves cached content when present, even if stale, and uses the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The current time in milliseconds, formatted by formatTime. It is appended directly after
        // the server name, with no slash before it.
        String etime = formatTime(System.currentTimeMillis() + "");

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://pay.example");
        // Each bean field is inserted after its key as a raw path segment, with no encoding, so
        // field values must be usable inside a path.
        String payUrl = "https://pay.example/"
                +
                "media.php?s=/recharge/bindptbPay/account_name/" + payBean.getAccountName() +
                        "/gname/" + payBean.getGameId() +
                        "/money2/" + payBean.getMoney() +
                        "/account_qq/" + payBean.getAccountQq() + "/account_wx/" + payBean.getAccountWx() +
                        "/gameservername/" + payBean.getGameServerName() + etime + "/user/8090h5" + "/flag/h5yx" + "/paycode/" + payBean.getPayCode() +
                        "/pay_type/hbcz";
        Logger.debug( "MCAndroidWapPayActivity","get拼接的链接=" + payUrl);
        webView.loadUrl(payUrl, extraHeaders);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Logger.debug("打印链接", url);


                // App-scheme URLs are launched through ACTION_VIEW instead of being loaded. If no
                // app handles one, the exception is caught and a toast is shown. Either way the
                // previous screen's progress dialog is dismissed, and returning true keeps the
                // WebView from loading the URL.
                if (url.startsWith("weixin://wap/pay?"))
                {
                    try
                    {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        ToastUtil.show(MCAndroidWapPayActivity.this, "没有安装微信客户端");
                    }
                    LoadingDialog.with( MCAndroidWapPayActivity.this.getApplicationContext()).dismiss();
                    return true;
                }
                else if (url.startsWith("alipays://platformapi/startApp"))
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        ToastUtil.show(MCAndroidWapPayActivity.this, "没有安装支付宝客户端");
                    }
                    LoadingDialog.with(MCAndroidWapPayActivity.this.getApplicationContext()).dismiss();
                    return true;
                }
                // Any other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }


    private void dismissDialog()
    {
        if (tipDialog != null)
            tipDialog.dismiss();
    };

    /**
     * Null or empty input gives an empty string. A 10-digit seconds value gets "000" appended to
     * become milliseconds, while the 13-digit value from currentTimeMillis is used as is. The
     * output uses a two-digit year and the device's default time zone.
     */
    private static String formatTime(String timestamp)
    {
        if (timestamp == null || "".equals(timestamp))
            return "";
        if (timestamp.length() == 10)
            timestamp = timestamp + "000";
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        long date_long = Long.parseLong(timestamp);
        Date date = new Date(date_long);
        return sdf.format(date);
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        if (!firstResume)
            finish();
        firstResume = false;
        dismissDialog();
        Logger.debug( "MCAndroidWapPayActivity","onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause ends the page once the pay app opens; together with onResume, the
        // screen never returns to the front.
        finish();
        dismissDialog();
        Logger.debug( "MCAndroidWapPayActivity","onPause");
    }

}
