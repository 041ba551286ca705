/*
 * Exercises the SDK's request classes and third-party login under Robolectric against the local
 * SdkServer. Most tests post through an SDK process or request with the shared handler. They then
 * read each answer with reply, which waits on the main looper for the next message and checks its
 * what code. Other tests capture answers through their own callbacks or through started-activity
 * intents. setUp starts the server, resets the channel and game parameters and the current user,
 * and builds a bare Activity that serves as the game. Account names carry a nanoTime suffix, so
 * each registration uses a name unlikely to be taken already.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.TestSupport;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.MyApplication;
import com.weldatra.paysdk.activity.MCControlResActivity;
import com.weldatra.paysdk.activity.ThirdLoginActivity;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.PostSender;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.http.account.AccountCheckRequest;
import com.weldatra.paysdk.http.account.EmailVerifyRequest;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.http.process.RegisterPhoneProcess;
import com.weldatra.paysdk.http.process.RegisterProcess;
import com.weldatra.paysdk.info.ChannelInfoSource;
import com.weldatra.paysdk.info.DeviceInfoModel;
import com.weldatra.paysdk.info.QqChatHelper;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;
import com.weldatra.paysdk.model.ServerInfo;
import com.weldatra.paysdk.net.request.PackDetailRequest;
import com.weldatra.paysdk.net.request.ReceiveTicketsListRequest;
import com.weldatra.paysdk.net.request.RegisterPhoneRequest;
import com.weldatra.paysdk.net.request.SdkMessageRequest;
import com.weldatra.paysdk.net.request.UsableCouponRequest;
import com.weldatra.paysdk.utils.AccessTokenKeeper;
import com.weldatra.paysdk.utils.SignUtils;
import com.weldatra.paysdk.utils.oaid.OaidStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The SDK's public calls, each from its own call against the server stand-in, and third-party login. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Copies of every message the handler receives, in arrival order; next reads them by index.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once handleMessage returns, so a copy is kept rather
            // than msg itself.
            replies.add(Message.obtain(msg));
        }
    };
    /**
     * Plain Activity playing the game's part as the context for posts, dialogs and started
     * intents.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Sets the channel and game parameters on the shared singleton before any request builds
        // its body.
        ChannelInfoSource.getInstance().setParams("0", "自然注册", "1001", "江苏明通测试游戏", "A1001", "stubgamekey1001");
        // A new ChannelAndGameInfo clears any user id left on the singleton by an earlier test.
        UserModel.getInstance().userInfo = new ChannelAndGameInfo();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Message next() throws Exception {
        // The size is taken before waiting, so the message returned is the first one after this
        // point; with 2 replies stored, it waits for a third and returns index 2.
        int count = replies.size();
        TestSupport.waitUntil(() -> replies.size() > count);
        return replies.get(count);
    }

    /**
     * Fails if the next message's what differs, so each call names the outcome code it expects,
     * such as 3 for a registration that succeeded.
     */
    private Object reply(int what) throws Exception {
        Message m = next();
        assertEquals(what, m.what);
        return m.obj;
    }

    /** A fresh account, made the current user (the server takes its name as user_id). */
    private void newUser() throws Exception {
        // nanoTime modulo 10^8 leaves up to eight digits after the prefix.
        String account = "pc" + System.nanoTime() % 100000000;
        RegisterProcess register = new RegisterProcess();
        register.setAccount(account);
        register.setPassword("secret99");
        register.post(handler, game);
        // Waits for what code 3; any other code fails the test before the id is set.
        reply(3);
        // The certificate test calls this first, so its posts carry this account as the user.
        UserModel.getInstance().userInfo.setUserId(account);
    }

    @Test
    public void phoneRegistrationRefusesWrongCodeThenTakesRightOne() throws Exception {
        RegisterPhoneProcess phone = new RegisterPhoneProcess();
        phone.setAccount("13900000009");
        phone.setPassword("secret99");
        phone.setCode("111111");
        phone.post(handler, game);
        // A wrong code comes back as what 116 with the server's text as obj, and the same process
        // object is posted again after changing only the code.
        assertEquals("验证码错误", reply(116));
        phone.setCode("246810");
        phone.post(handler, game);
        // On success the ServerInfo carries the phone number in its server-ip field.
        assertEquals("13900000009", ((ServerInfo) reply(3)).getServerIp());
        // A path the server does not serve turns into what 4 with the network-error text.
        new RegisterPhoneRequest(handler, "13900000009", "").post("http://sdk.example/sdk.php/User/none", new RequestParams());
        assertEquals("网络异常", reply(4));
    }

    @Test
    public void checkAccountToastsOnlyWhenNameCannotBeTaken() throws Exception {
        List<String> toasts = new ArrayList<String>();
        AccountCheckRequest check = new AccountCheckRequest();
        check.context = game;
        // Wraps the real PostSender so each answer is first handled by the SDK's own callback,
        // which may show a toast, and only then recorded; a transport failure records its message
        // instead.
        check.requester = new PostSender() {
            @Override
            public void post(int code, String url, Map<String, String> params, final RequestCallBack<String> callback) {
                super.post(code, url, params, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> info) {
                        callback.onSuccess(info);
                        // Read after callback.onSuccess so it sees the toast that callback showed;
                        // it is null if no toast has been shown in this test.
                        toasts.add(ShadowToast.getTextOfLatestToast());
                    }

                    public void onFailure(HttpException error, String msg) {
                        toasts.add(msg);
                    }
                });
            }
        };
        // Three names: a fresh one, one already in the server's data, and one of two characters
        // that includes a symbol.
        for (String name : new String[] {"free" + System.nanoTime() % 100000000, "adult01", "a!"}) {
            int count = toasts.size();
            check.checkAccount(name);
            // Waits after each name so the toasts line up with the names in order.
            TestSupport.waitUntil(() -> toasts.size() > count);
        }
        // The free name produces no toast, so its entry is null rather than a message.
        assertNull(toasts.get(0));
        assertEquals("账号已存在", toasts.get(1));
        assertEquals("账号须为4-20位字母、数字或下划线", toasts.get(2));
    }

    @Test
    public void phoneAndEmailCodesAreVerifiedByTheServer() throws Exception {
        List<String> answers = new ArrayList<String>();
        RequestCallBack<String> callback = new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> info) {
                // Spaces are removed so the JSON can be matched below as one exact string.
                answers.add(ResponseDecoder.decodeResponse(info).replace(" ", ""));
            }

            public void onFailure(HttpException error, String msg) {
                answers.add(msg);
            }
        };
        AccountCheckRequest check = new AccountCheckRequest();
        check.requester = new PostSender();
        EmailVerifyRequest email = new EmailVerifyRequest();
        email.requester = new PostSender();
        for (String code : new String[] {"246810", "000000"}) {
            // Each verify call hands back an object whose post code is 2; the answers themselves
            // arrive later on the shared callback.
            assertEquals(2, check.verifyPhoneCode(code, "13900000009", callback).getPostCode());
        }
        for (String code : new String[] {"135790", "246810"}) {
            assertEquals(2, email.sendEmailVerify(code, "player@mail.example", callback).getPostCode());
        }
        // The four answers may arrive in any order, so the checks count matches instead of reading
        // positions: two must be the success body and two the refusal.
        TestSupport.waitUntil(() -> answers.size() == 4);
        assertEquals(2, answers.stream().filter(a -> a.equals("{\"status\":1,\"return_msg\":\"验证成功\"}")).count());
        assertEquals(2, answers.stream().filter(a -> a.matches("\\{\"status\":-1,.*验证码错误.*")).count());
    }

    @Test
    public void certificateRefusesBadIdCardThenTakesGoodOneOnce() throws Exception {
        // Certification needs a current user, so a fresh, uncertified account is registered first.
        newUser();
        CertificateProcess certificate = new CertificateProcess();
        certificate.setRealName("王五");
        certificate.setIdCard("110101199003070012");
        certificate.post(handler);
        // This id differs from the accepted one only in its final digit; the refusal comes back as
        // what 2.
        assertEquals("身份证号码不正确", reply(2));
        certificate.setIdCard("110101199003070011");
        certificate.post(handler);
        // Success is what 1 with the server's text.
        assertEquals("实名认证成功", reply(1));
        // Posting the same process again for the now-certified account is refused with what 2.
        certificate.post(handler);
        assertEquals("该账号已实名认证", reply(2));
    }

    @Test
    public void serviceQqOpensChatWithServersNumber() throws Exception {
        // A chat intent is started from game once the number arrives; peek leaves it queued for
        // the assertion below.
        QqChatHelper.getInstance().requestServiceQq(game, true);
        TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800&version=1",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    public void deviceInfoUnderRobolectric() throws Exception {
        DeviceInfoModel device = DeviceInfoModel.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("400*800", device.getResolution(game));
        ShadowBuild.setBrand("Weldatra");
        ShadowBuild.setModel("WT-1");
        ShadowBuild.setVersionRelease("15");
        // The phone model is the brand and the model joined by a space; the OS version puts
        // Android before the release.
        assertEquals("Weldatra WT-1", device.getPhoneModel());
        assertEquals("Android15", device.getOsVersion());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        // Without READ_PHONE_STATE the call returns an empty string and asks the activity for that
        // permission; once the permission is granted, the same call reads the shadowed device id.
        assertEquals("", device.getImei(game));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", device.getImei(game));

        assertTrue(app instanceof MyApplication);
        // The OAID is only available once OaidStore has been filled after the app starts, so the
        // test waits on the store before reading it through DeviceInfoModel.
        TestSupport.waitUntil(() -> OaidStore.getOaid() != null);
        assertFalse(device.getOaid(app).isEmpty());

        // Two listed SIM operator codes map to carrier names, an unlisted code maps to 未知, and an
        // empty code gives an empty string.
        for (String[] op : new String[][] {{"46000", "中国移动"}, {"46003", "中国电信"}, {"31026", "未知"}, {"", ""}}) {
            shadowOf(phone).setSimOperator(op[0]);
            assertEquals(op[1], device.getOperatorName(app));
        }
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network of type LTE is reported as 4G; with no active network the
        // answer is 未知.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", device.getNetworkType(app));
        shadowOf(net).setActiveNetworkInfo(null);
        assertEquals("未知", device.getNetworkType(app));
    }

    @Test
    public void ticketsRequestReportsAnyReplyAndFailures() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", "1001");
        params.addBodyParameter("account", "adult01");
        ReceiveTicketsListRequest tickets = new ReceiveTicketsListRequest(handler);
        tickets.requestTickets("http://api.example/app.php/Djj/get_djj_universal_size_lists", params);
        // Any answer from the served path gives what 119 with a fixed success text.
        assertEquals("领取成功", reply(119));
        tickets.requestTickets("http://api.example/app.php/Djj/none", params);
        // An unknown path gives what 120 with the network-error text.
        assertEquals("网络异常", reply(120));
        tickets.requestTickets("", params);
        // An empty URL also gives what 120 but with the empty-parameter text, so the two failures
        // differ only in obj.
        assertEquals("参数为空", reply(120));
    }

    /** A body signed as the SDK's processes sign it. */
    private static RequestParams signed(String userId, String gameId) throws Exception {
        // The user and game ids are signed together by SignUtils.sign, and the result becomes the
        // raw body entity in place of form parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("game_id", gameId);
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity(SignUtils.sign(map)));
        return params;
    }

    @Test
    public void requestsReportAnswersTheyCannotUse() throws Exception {
        // A plain JSON answer, not encoded as the message list's is.
        new SdkMessageRequest(handler).getMessages("http://api.example/app.php/Base/about_us_h5", new RequestParams());
        // SdkMessageRequest reports its parse failure as what 4.
        assertEquals("数据解析异常", reply(4));
        // Messages, whose entries lack the vouchers' numbers.
        String messages = ApiConfig.getInstance().getMessageListUrl();
        // The coupon request is pointed at the message-list URL, so its answer has the wrong
        // shape.
        new UsableCouponRequest(handler).requestUsableCoupons(messages, signed("10001", "1001"));
        // Its parse failure is what 115, so each request class has its own failure code.
        assertEquals("数据解析异常", reply(115));
        // Status 0: no messages for another game.
        new PackDetailRequest(handler).requestPackDetail(messages, signed("10001", "1002"), "packDetail");
        // Pack details report the empty message answer as what 130.
        assertEquals("暂无消息", reply(130));
    }

    /** ThirdLoginActivity with the login type and the id under its key (each left out if null). */
    private ThirdLoginActivity third(String type, String key, String id) throws Exception {
        Intent intent = new Intent(game, ThirdLoginActivity.class);
        if (type != null) {
            intent.putExtra("logintype", type);
        }
        if (id != null) {
            intent.putExtra(key, id);
        }
        ThirdLoginActivity activity = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
        // The condition is already true, so waitUntil only idles the main looper once, running
        // whatever the activity posted during setup.
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    /** Started-activity intents are kept application-wide: drop those not looked at. */
    private void drainStarted() {
        // getNextStartedActivity removes one intent per call, so the loop ends once the queue is
        // empty.
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void thirdLoginEachTypeWithAndWithoutAppId() throws Exception {
        List<GPUserResult> results = new ArrayList<GPUserResult>();
        // startlogin registers results::add as the observer that later login results reach; the
        // login screen it opens is dropped.
        MCApiFactory.getMCApi().startlogin(game, results::add);
        drainStarted();
        // Each row holds the login type, the extra key its app id goes under, and the extra the
        // forwarded intent must carry.
        String[][] types = {{"qqlogin", "qqappid", "openId"}, {"wblogin", "wbappkey", "wbuid"}, {"bdlogin", "bdclientid", "accessToken"}};
        for (String[] t : types) {
            // Each type is tried once with an app id and once without.
            for (String id : new String[] {"APP" + t[0], null}) {
                ThirdLoginActivity a = third(t[0], t[1], id);
                // For these three types the activity finishes in both cases and forwards to
                // MCControlResActivity with the type as restype.
                assertTrue(a.isFinishing());
                Intent res = shadowOf(a).getNextStartedActivity();
                assertEquals(MCControlResActivity.class.getName(), res.getComponent().getClassName());
                assertEquals(t[0], res.getStringExtra("restype"));
                // The token and the type-specific id are non-empty exactly when an app id was
                // given.
                assertEquals(id != null, !res.getStringExtra("accessToken").isEmpty());
                assertEquals(id != null, !res.getStringExtra(t[2]).isEmpty());
                // Only Weibo with an id is carried through here: the stored token's uid must
                // match, and building the result screen logs in, giving the first result, code 1,
                // and a uid starting with wb_.
                if (id != null && t[0].equals("wblogin")) {
                    assertEquals(res.getStringExtra("wbuid"), AccessTokenKeeper.readAccessToken(a).getUid());
                    Robolectric.buildActivity(MCControlResActivity.class, res).setup();
                    TestSupport.waitUntil(() -> !results.isEmpty());
                    assertEquals(1, results.get(0).getmErrCode());
                    assertTrue(UserModel.getInstance().getUid().startsWith("wb_"));
                    drainStarted();
                }
                // Baidu is carried through in both cases: with an id the result is 1 and the uid
                // starts with bd_; without one it is -1.
                if (t[0].equals("bdlogin")) {
                    int before = results.size();
                    Robolectric.buildActivity(MCControlResActivity.class, res).setup();
                    TestSupport.waitUntil(() -> results.size() > before);
                    assertEquals(id != null ? 1 : -1, results.get(before).getmErrCode());
                    if (id != null) {
                        assertTrue(UserModel.getInstance().getUid().startsWith("bd_"));
                    }
                    drainStarted();
                }
            }
        }
        // qqloginoff neither finishes nor starts anything; wxlogin stores the id, or an empty
        // string when there is none, in Constant.WXAPPID and finishes without starting anything.
        for (String id : new String[] {"APPqq", null}) {
            ThirdLoginActivity off = third("qqloginoff", "qqappid", id);
            assertFalse(off.isFinishing());
            assertNull(shadowOf(off).getNextStartedActivity());
            ThirdLoginActivity wx = third("wxlogin", "wxappid", id);
            assertEquals(id == null ? "" : id, Constant.WXAPPID);
            assertTrue(wx.isFinishing());
            assertNull(shadowOf(wx).getNextStartedActivity());
        }
        // With no login type at all, the activity still finishes.
        assertTrue(third(null, null, null).isFinishing());
        // Three results come from Weibo and Baidu above; one more, with code -1, must come from
        // the remaining launches.
        assertEquals(4, results.size());
        assertEquals(-1, results.get(3).getmErrCode());
    }
}
