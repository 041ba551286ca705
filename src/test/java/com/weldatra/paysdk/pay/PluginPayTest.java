/*
 * Starts pay through JiangSuMingTongSDKPlugin the way a host app would, passing server pay data as
 * JSON, and checks where the flow stops. It can stop at the choose-pay activity, at a failure
 * message to the host, or at a toast before any activity starts. pluginPay builds the plugin on
 * PayTestBase's activity, stores onPayFailed messages in hostMessage and waits once after pay.
 * Money in the pay data is in fen, so 600 becomes an order price of 6.00.
 */
package com.weldatra.paysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.bridge.UnionHostListener;
import com.elbeto.sdk.union.plugin.JiangSuMingTongSDKPlugin;
import com.weldatra.TestSupport;
import com.weldatra.paysdk.activity.MCChoosePayActivity;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.PayModel;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginPayTest extends PayTestBase {

    /**
     * The last message the plugin passed to onPayFailed; it stays null when pay goes through.
     */
    private String hostMessage;

    private void pluginPay(String payData) throws Exception {
        JiangSuMingTongSDKPlugin plugin = new JiangSuMingTongSDKPlugin(activity);
        plugin.setHostListener(new UnionHostListener() {
            @Override
            public void onPayFailed(String message) {
                hostMessage = message;
            }
        });
        plugin.pay(activity, new PayInfo().setServerPayData(payData).setProductName("60元宝")
                .setServerId("1").setServerName("s1").setRoleId("r1").setRoleName("role1"));
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void payOpensChoosePayScreenThatStopsAtHiddenViewNames() throws Exception {
        // 600 fen gives the order price "6.00", and the plugin starts MCChoosePayActivity without
        // reporting a failure.
        pluginPay("{\"money\":\"600\",\"attach\":\"x\"}");
        assertEquals("6.00", PayModel.getInstance().getOrderInfo().getGoodsPriceYuan());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCChoosePayActivity.class.getName(), started.getComponent().getClassName());
        assertNull(hostMessage);

        // ChoosePayModel's view names and resource type are hidden (""): its first view is not found.
        Throwable stop = null;
        try {
            Robolectric.buildActivity(MCChoosePayActivity.class, started).create();
        } catch (Throwable t) {
            stop = t;
        }
        // The error may arrive wrapped, so the cause chain is walked to the first
        // NullPointerException; its top frame must be initViews in ChoosePayModel.
        while (stop != null && !(stop instanceof NullPointerException)) {
            stop = stop.getCause();
        }
        assertTrue(stop != null);
        StackTraceElement at = stop.getStackTrace()[0];
        assertEquals("initViews", at.getMethodName());
        assertTrue(at.getClassName().endsWith("ChoosePayModel"));
    }

    @Test
    public void emptyPayDataIsReported() throws Exception {
        pluginPay("");
        // Empty pay data is reported to the host with a fixed English message.
        assertEquals("server pay data is null", hostMessage);
    }

    @Test
    public void moneyInYuanIsAParseError() throws Exception {
        pluginPay("{\"money\":\"6.00\",\"attach\":\"x\"}");
        // Money must be whole fen: "6.00" fails to parse, and the message of the parse exception
        // reaches the host unchanged.
        assertEquals("For input string: \"6.00\"", hostMessage);
    }

    @Test
    public void notLoggedInStopsBeforeTheScreen() throws Exception {
        // With no account logged in, the plugin shows the not-logged-in toast and starts no
        // activity.
        login(null, null);
        pluginPay("{\"money\":\"600\",\"attach\":\"x\"}");
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payBeforeTheChannelInfoIsReadStopsBeforeTheScreen() throws Exception {
        // Clears ChannelGameInfo's static instance by reflection so it has to be built again; the
        // pay then stops at the channel-info toast and starts nothing.
        Field instance = ChannelGameInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // as at app start: read from the packed settings only
        pluginPay("{\"money\":\"600\",\"attach\":\"x\"}");
        assertEquals("渠道信息异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
