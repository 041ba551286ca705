/*
 * Runs pay screens under Robolectric on top of PayTestBase's setup: the bind-coin top-up form and
 * the web pay page it opens, the wap order page, and the visitor upgrade form. Each test finds
 * views by resource name through view() and checks the toasts, the started intents and the URLs
 * the web views load.
 */
package com.weldatra.paysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldatra.TestSupport;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.activity.MCAddBindMoneyActivity;
import com.weldatra.paysdk.activity.MCAndroidWapPayActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.info.pay.AndroidPayBean;
import com.weldatra.paysdk.model.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends PayTestBase {

    /**
     * Set by the callback registered in the wap test, so it holds the code the page reported when
     * it was left.
     */
    private String wapResult;

    /**
     * Looks up a view id by resource name in the activity's package. The generic return lets
     * callers assign the result to an EditText or a WebView without a cast.
     */
    private static <T extends View> T view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void bindCoinTopUpChecksTheAmountThenOpensThePayPage() throws Exception {
        MCAddBindMoneyActivity screen = Robolectric.buildActivity(MCAddBindMoneyActivity.class).setup().get();
        View add = view(screen, "btn_mch_addbb");
        // Waits for the add button to be shown before using the form.
        TestSupport.waitUntil(() -> add.getVisibility() == View.VISIBLE);
        EditText amount = view(screen, "edt_mch_bb_number");

        // An empty amount, 5 and a lone "." are each refused by a toast; "." gets the same
        // minimum-amount message as 5.
        add.performClick();
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        amount.setText("5");
        add.performClick();
        assertEquals("充值金额不能小于10元", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        // The toast is reset so the next assertion reads a new toast, not the one left by the
        // click with 5.
        ShadowToast.reset();
        add.performClick();
        assertEquals("充值金额不能小于10元", ShadowToast.getTextOfLatestToast());
        // 20 passes the checks, so the click starts the web pay activity with a bean whose pay
        // code is "alipay".
        amount.setText("20");
        add.performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MCAndroidWapPayActivity.class.getName(), started.getComponent().getClassName());
        AndroidPayBean bean = (AndroidPayBean) started.getSerializableExtra("AndroidPayBean");
        assertEquals("alipay", bean.getPayCode());
        MCAndroidWapPayActivity page = Robolectric.buildActivity(MCAndroidWapPayActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        String url = shadowOf((WebView) view(page, "mch_webView")).getLastLoadedUrl();
        // The URL carries account adult01, game 1001 and the amount as 20.0; the part between that
        // prefix and the suffix is not checked.
        assertTrue(url, url.startsWith("https://pay.example/media.php?s=/recharge/bindptbPay/account_name/adult01/gname/1001/money2/20.0/"));
        assertTrue(url, url.endsWith("/paycode/alipay/pay_type/hbcz"));
    }

    @Test
    public void wapPayShowsTheOrderPageHandsWeChatLinksOnAndReportsOnLeaving() throws Exception {
        ChannelInfo order = new ChannelInfo();
        order.setChannelName("http://pay.example/media.php?s=/order/show/order_number/SP1");
        order.setChannelCode("SP1");
        // The page reports its result through this callback, and the callback stores it in
        // wapResult.
        ApiCallback.setWFTWapPayCallback(code -> wapResult = code);
        Intent intent = new Intent(activity, MCWapPayActivity.class).putExtra("WXOrderInfo", order);
        MCWapPayActivity page = Robolectric.buildActivity(MCWapPayActivity.class, intent).setup().get();

        WebView web = view(page, "mch_webView");
        assertEquals(order.getChannelName(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());

        // Pressing back reports "-1" through the callback and closes the page.
        page.onBackPressed();
        assertEquals("-1", wapResult);
        assertTrue(page.isFinishing());
    }

    @Test
    public void visitorUpgradeNeedsANameAndTheServersConsent() throws Exception {
        // With minor03 logged in, an empty account field is refused by a toast.
        login("minor03", "10003");
        MCVisitorUpdateInfo screen = Robolectric.buildActivity(MCVisitorUpdateInfo.class).setup().get();
        View update = view(screen, "btn_mch_visitor_update");
        update.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        // minor03 has a password, so it is no visitor: the server refuses and the account stays.
        ((EditText) view(screen, "edt_mch_visitor_account")).setText("minor03new");
        ((EditText) view(screen, "edt_mch_visitor_password")).setText("pass5678");
        update.performClick();
        // Waits for a toast other than the empty-name one, which is the server's answer.
        TestSupport.waitUntil(() -> !"用户名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该账号不是游客账号", ShadowToast.getTextOfLatestToast());
        // getUid still returns the old account, and the screen stays open.
        assertEquals("minor03", UserModel.getInstance().getUid());
        assertTrue(!screen.isFinishing());
    }
}
