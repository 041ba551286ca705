/*
 * Robolectric tests that drive the union plug-in and the SDK together against the test server from
 * TestSupport. Each test that needs the plug-in builds it through plugin(), whose host listener
 * writes into the shared loginFailed and killed fields, and builds the game Activity after it.
 * Screens the SDK starts are taken from the shadow activity's started-intent queue and built by
 * hand; asynchronous results are polled with TestSupport.waitUntil, and confirmation dialogs are
 * answered through click.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elbeto.sdk.union.bridge.UnionHost;
import com.elbeto.sdk.union.bridge.UnionHostListener;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.weldatra.TestSupport;
import com.weldatra.open.InitFloatingModel;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.UploadRoleCallBack;
import com.weldatra.paysdk.activity.AccountDependActivity;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.info.ChannelInfoSource;
import com.weldatra.paysdk.info.LoginManager;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Init, exit, logout, role upload and the floating icon, as the plug-in and the SDK join them. */
@RunWith(RobolectricTestRunner.class)
public class PluginCoreJobsTest {

    /**
     * SDK params JSON template; %s takes the game key, so a test picks a key the server accepts or
     * one it refuses.
     */
    private static final String PARAMS = "{\"gameId\":\"1001\",\"gameName\":\"江苏明通测试游戏\",\"gameAppId\":\"A1001\","
            + "\"gameKey\":\"%s\",\"gameUrl\":\"\"}";

    private Activity game;
    /**
     * Set by the host listener's onLoginFailed; null until a login fails.
     */
    private final AtomicReference<String> loginFailed = new AtomicReference<String>();
    /**
     * Becomes true once the plug-in asks the host to end the process.
     */
    private final AtomicReference<Boolean> killed = new AtomicReference<Boolean>(false);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Seeds channel and game info with the accepted key, for tests that call the SDK without
        // the plug-in's own init.
        ChannelInfoSource.getInstance().setParams("0", "自然注册", "1001", "江苏明通测试游戏", "A1001", "stubgamekey1001");
        // A fresh user record, so each test starts with no account and no user id set.
        UserModel.getInstance().userInfo = new ChannelAndGameInfo();
    }

    /** The host's plug-in, then the game's activity (so the host knows it). */
    private JiangSuMingTongSDKPlugin plugin(String sdkParams) {
        JiangSuMingTongSDKPlugin plugin = UnionHost.createPlugin(RuntimeEnvironment.getApplication(), sdkParams);
        plugin.setHostListener(new UnionHostListener() {
            @Override
            public void onLoginFailed(String message) {
                loginFailed.set(message);
            }

            @Override
            public void onProcessKill() {
                killed.set(true);
            }
        });
        game = Robolectric.buildActivity(Activity.class).setup().get();
        return plugin;
    }

    @Test
    public void unparseableSdkParamsEndInConfigError() throws Exception {
        // Params that are not JSON fail before any server call.
        plugin("gameId=1001").login(game);
        TestSupport.waitUntil(() -> loginFailed.get() != null);
        assertEquals("渠道SDK参数配置错误", loginFailed.get());
    }

    @Test
    public void wrongGameKeyFailsInitAtTheServer() throws Exception {
        // The params parse, but the server refuses the key during init.
        plugin(String.format(PARAMS, "wrongkey")).login(game);
        TestSupport.waitUntil(() -> loginFailed.get() != null);
        assertEquals("游戏参数配置不正确", loginFailed.get());
    }

    @Test
    public void loginAndLogoutThroughThePluginTellTheHostTheServerUserId() throws Exception {
        AtomicReference<UserInfo> user = new AtomicReference<UserInfo>();
        JiangSuMingTongSDKPlugin plugin = plugin(String.format(PARAMS, "stubgamekey1001"));
        // Replaces the listener set in plugin(), so loginFailed and killed are not updated in this
        // test.
        plugin.setHostListener(new UnionHostListener() {
            @Override
            public void onLoginSuccess(UserInfo info) {
                user.set(info);
            }
        });
        plugin.login(game);
        // The SDK opens its login screen from the game; the test builds it from that intent.
        TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity login = Robolectric.buildActivity(MCLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(ResourceUtil.getId(login, "edt_mch_account"))).setText("adult01");
        ((EditText) login.findViewById(ResourceUtil.getId(login, "edt_mch_password"))).setText("pass1234");
        login.findViewById(ResourceUtil.getId(login, "btn_mch_login")).performClick();
        // A successful login opens AccountDependActivity from the login screen.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity depend = Robolectric.buildActivity(AccountDependActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Entering the game reports the user to the host with the server's user id.
        depend.findViewById(ResourceUtil.getId(depend, "txt_main_enter")).performClick();
        TestSupport.waitUntil(() -> user.get() != null);
        assertEquals("10001", user.get().getUserId());

        AtomicReference<Bundle> loggedOut = new AtomicReference<Bundle>();
        plugin.setOnSdkLogoutListener(loggedOut::set);
        plugin.logout(game);
        // Logout asks for confirmation first; the positive button confirms it.
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> loggedOut.get() != null);
        // The logout bundle carries the same id under key_user_id.
        assertEquals("10001", loggedOut.get().getString("key_user_id"));
    }

    @Test
    public void exitConfirmEndsTheGameAndCancelKeepsIt() throws Exception {
        JiangSuMingTongSDKPlugin plugin = plugin(String.format(PARAMS, "stubgamekey1001"));
        // The first exit is cancelled: no process kill and the game stays open.
        plugin.exit(game, null, null);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(killed.get());
        assertFalse(game.isFinishing());

        plugin.exit(game, null, null);
        // Confirming ends the game: the host hears onProcessKill and the activity finishes.
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> killed.get());
        assertTrue(game.isFinishing());
    }

    @Test
    public void logoutBeforeLoginIsRefused() throws Exception {
        JiangSuMingTongSDKPlugin plugin = plugin(String.format(PARAMS, "stubgamekey1001"));
        // login starts but never completes, so the following logout is refused with a toast.
        plugin.login(game);
        plugin.logout(game);
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleIsUploadedOnlyAfterLogin() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> result = new ArrayList<String>();
        // No account is set yet, so this first call must not yield a result.
        MCApiFactory.getMCApi().uploadRole(game, "1001", "s1", "一区", "勇者", "10", (UploadRoleCallBack) result::add);
        // Setting the account and user id is what lets the second upload go through.
        UserModel.getInstance().userInfo.setAccount("adult01");
        UserModel.getInstance().userInfo.setUserId("10001");
        MCApiFactory.getMCApi().uploadRole(game, "1001", "s1", "一区", "勇者", "10", (UploadRoleCallBack) result::add);
        TestSupport.waitUntil(() -> !result.isEmpty());
        assertEquals(Arrays.asList("1"), result); // nothing was uploaded before the login
    }

    @Test
    public void loginSuccessShowsFloatingIconThatFollowsTheGamesLifecycle() throws Exception {
        JiangSuMingTongSDKPlugin plugin = plugin(String.format(PARAMS, "stubgamekey1001"));
        AtomicReference<GPUserResult> got = new AtomicReference<GPUserResult>();
        // The login screen started here is discarded; the login is completed directly through
        // LoginManager below.
        MCApiFactory.getMCApi().startlogin(game, (IGPUserObsv) got::set);
        shadowOf(game).getNextStartedActivity();
        // The assertions below expect the value set through setExtraData, 10001, to come back as
        // the account number.
        PaymentParams user = new PaymentParams();
        user.setCpOrderId("adult01");
        user.setExtraData("10001");
        user.setSign("tok");
        user.setReturnUrl("1990-03-07");

        // Reports success to the observer with error code 1 and then starts TransparencyActivity
        // from the game.
        LoginManager.getInstance().loginSuccess(true, true, true, user);
        assertEquals(1, got.get().getmErrCode());
        assertEquals("10001", got.get().getAccountNo());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparencyActivity.class.getName(), next.getComponent().getClassName());

        // The transparent screen finishes itself after the floating setup; the icon is then the
        // last child of the game's content view.
        TransparencyActivity transparent = Robolectric.buildActivity(TransparencyActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        TestSupport.waitUntil(() -> transparent.isFinishing());
        ImageView icon = (ImageView) content.getChildAt(content.getChildCount() - 1);
        // The floating icon's image URL is stored in preferences under floating_pic.
        assertTrue(SpUtils.getString("floating_pic", game).endsWith("/img/floating.png"));
        // The drawable becomes a bitmap once the image has loaded.
        TestSupport.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        // The icon hides when the game stops and shows again on resume.
        plugin.onStop(game);
        assertEquals(View.GONE, icon.getVisibility());
        plugin.onResume(game);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // stopFloating detaches the icon from the view tree.
        MCApiFactory.getMCApi().stopFloating(game);
        assertEquals(null, icon.getParent());
    }

    @Test
    public void refusedFloatingConfigClosesTheTransparentScreen() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A wrong key makes the server refuse the floating config.
        ChannelInfoSource.getInstance().setParams("0", "自然注册", "1001", "江苏明通测试游戏", "A1001", "wrongkey");
        InitFloatingModel.getInstance().initFloating(game);
        // Built with no intent; the screen must still finish once the config request fails.
        TransparencyActivity transparent = Robolectric.buildActivity(TransparencyActivity.class).setup().get();
        TestSupport.waitUntil(() -> transparent.isFinishing());
    }

    /**
     * Presses a button on the latest AlertDialog, then idles the main looper so work posted by the
     * click runs before the test goes on.
     */
    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
