package com.weldatra.paysdk.pay;

import android.app.Activity;

import com.weldatra.TestSupport;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Game params of the server's data, init run, and adult01 (id 10001) logged in. */
abstract class PayTestBase {

    Activity activity;
    final StringBuilder payResults = new StringBuilder();

    @Before
    public void setUpGame() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MCApiFactory.getMCApi().setParams("1", "stub", "1001", "江苏明通测试游戏", "A1001", "stubgamekey1001", "");
        MCApiFactory.getMCApi().init(activity, result -> { });
        login("adult01", "10001");
    }

    static void login(String account, String userId) {
        ChannelAndGameInfo user = new ChannelAndGameInfo();
        user.setAccount(account);
        user.setUserId(userId);
        UserModel.getInstance().userInfo = user;
    }

    /** Starts pay of the given amount (fen) as the SDK does, so the pay requests see this order. */
    void startOrder(int amount) {
        OrderInfo order = new OrderInfo();
        order.setProductName("60元宝");
        order.setProductDesc("游戏充值");
        order.setAmount(amount);
        order.setExtendInfo("x");
        order.setServerName("s1");
        order.setRoleName("role1");
        MCApiFactory.getMCApi().pay(activity, order, code -> payResults.append(code));
    }
}
