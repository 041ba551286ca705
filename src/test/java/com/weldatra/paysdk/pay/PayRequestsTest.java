/*
 * Sends each pay-related request straight to the test server through a main-looper handler, then
 * checks the message code and payload of the reply. The handler keeps a copy of the message it
 * receives in reply, and await waits for it; each test that uses the handler sends a single
 * request. PayTestBase has set the game params, run init and logged in adult01 before each test,
 * and tests whose request depends on the current order call startOrder first.
 */
package com.weldatra.paysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.TestSupport;
import com.weldatra.open.FlagControl;
import com.weldatra.paysdk.http.process.CashierPayRequest;
import com.weldatra.paysdk.http.process.DiscountRateRequest;
import com.weldatra.paysdk.http.process.PayConfigRequest;
import com.weldatra.paysdk.http.process.PtbBalanceRequest;
import com.weldatra.paysdk.http.process.PtbPayRequest;
import com.weldatra.paysdk.http.process.WFTOrderInfoProcess;
import com.weldatra.paysdk.info.pay.CardPayRequest;
import com.weldatra.paysdk.model.ChannelInfo;
import com.weldatra.paysdk.model.DiscountInfo;
import com.weldatra.paysdk.model.GamePayTypeEntity;
import com.weldatra.paysdk.model.ResultInfo;
import com.weldatra.paysdk.model.SizeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChoosePayModel's requests, each sent as ChoosePayModel sends it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest extends PayTestBase {

    private Message reply;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) makes a copy, because the looper recycles the delivered message
            // after handleMessage returns and its fields would then be cleared.
            reply = Message.obtain(msg);
        }
    };

    private Message await() throws Exception {
        TestSupport.waitUntil(() -> reply != null);
        return reply;
    }

    @Test
    public void payTypesOfTheGame() throws Exception {
        new PayConfigRequest().post(handler);
        assertEquals(80, await().what);
        GamePayTypeEntity types = (GamePayTypeEntity) reply.obj;
        assertTrue(types.isHaveZfb() && types.isHaveWx());
    }

    @Test
    public void discountOfTheGame() throws Exception {
        new DiscountRateRequest().post(handler);
        assertEquals(82, await().what);
        assertEquals(1, ((DiscountInfo) reply.obj).getStatus());
        // The discount is a float, so it is compared with a tolerance.
        assertEquals(9.5f, ((DiscountInfo) reply.obj).getDiscount(), 0.001f);
    }

    @Test
    public void usableVoucherCount() throws Exception {
        // The usable-voucher count depends on the current order, so an order of 10000 fen is
        // started first; the payload is the count as a string.
        startOrder(10000);
        new PtbBalanceRequest().post(handler);
        assertEquals(121, await().what);
        assertEquals("1", reply.obj);
    }

    @Test
    public void bothBalances() throws Exception {
        new PtbPayRequest().post(handler);
        assertEquals(24, await().what);
        assertEquals(100f, ((SizeInfo) reply.obj).getPtbMoney(), 0.001f);
        assertEquals(20f, ((SizeInfo) reply.obj).getBalance(), 0.001f);
    }

    @Test
    public void balancesOfAnUnknownUserAreRefused() throws Exception {
        // After switching to an unknown account, the balance request comes back with a different
        // code and the server's refusal text as its payload.
        login("nobody99", "99999");
        new PtbPayRequest().post(handler);
        assertEquals(25, await().what);
        assertEquals("用户不存在", reply.obj);
    }

    @Test
    public void walletPayStaysUnpaid() throws Exception {
        // An order of 600 fen is started so the request has an order behind it; its price of 6.00
        // is the same amount in yuan.
        startOrder(600);
        CashierPayRequest pay = new CashierPayRequest();
        pay.setTitle("60元宝");
        pay.setPrice("6.00");
        pay.setBody("游戏充值");
        pay.setExtend("x");
        pay.setCode("1");
        pay.setCardNumber("");
        pay.setCardPassword("");
        pay.post(handler);
        assertEquals(22, await().what);
        ResultInfo result = (ResultInfo) reply.obj;
        assertEquals("0", result.getStatus());
        // The reply reports status "0" and an unpaid message, but it still returns an order id.
        assertTrue(result.getMessage(), result.getMessage().contains("未支付"));
        assertTrue(result.getOrderId().length() > 0);
    }

    @Test
    public void wechatOrderOpensUnpaidPayPage() throws Exception {
        WFTOrderInfoProcess order = new WFTOrderInfoProcess();
        order.setTitle("60元宝");
        order.setPrice("6.00");
        order.setDjjId("");
        order.setQq("");
        order.setWx("");
        order.setBody("游戏充值");
        order.setExtend("x");
        order.setCode("1");
        order.setGamePlayerName("role1");
        order.setServerName("s1");
        order.post(handler);
        assertEquals(34, await().what);
        // The pay page URL comes back in the channel name field of the payload.
        assertTrue(((ChannelInfo) reply.obj).getChannelName().startsWith("http://pay.example/"));
    }

    @Test
    public void cardPayStaysUnpaidAndThePayButtonWorksAgain() throws Exception {
        startOrder(600);
        // The flag is cleared first, so the assertion below shows that the failed card pay set it
        // again.
        FlagControl.flag = false;
        new CardPayRequest(activity).pay("13800000000", "card1", "pw1");
        TestSupport.waitUntil(() -> payResults.length() > 0);
        // "-1" is the code received by the pay callback given in startOrder, and the host activity
        // stays open.
        assertEquals("-1", payResults.toString());
        assertTrue(FlagControl.flag);
        assertFalse(activity.isFinishing());
    }
}
