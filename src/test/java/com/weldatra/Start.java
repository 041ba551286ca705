/*
 * Every host callback goes through tell, which prints it and stores it in answer; the flow polls
 * answer, the started-activity queue and the toast count to decide whether to go on, printing what
 * it sees instead of asserting. It returns early when init fails, when the server refuses the
 * login, or when no login answer arrives in time. answer is cleared before the role report, so the
 * waits after it see only new callbacks.
 */
package com.weldatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UnionHost;
import com.elbeto.sdk.union.bridge.UnionHostListener;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.JiangSuMingTongSDKPlugin;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the union SDK host's part and no more. Starts the server stand-in, opens a plain
 * game Activity, creates the plug-in with the SDK params, then login (types the account and
 * password into the SDK's login screen and enters the game), report role, pay, logout and exit.
 * Inputs: -DsdkParams, -Daccount, -Dpassword, -DpayData (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Last host callback text; null until one arrives.
     */
    private final AtomicReference<String> answer = new AtomicReference<String>();

    @Test
    public void run() throws Exception {
        TestSupport.startServer();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The params come from -DsdkParams; when the property is absent, null is passed.
        JiangSuMingTongSDKPlugin plugin = UnionHost.createPlugin(game, System.getProperty("sdkParams"));
        plugin.setHostListener(new UnionHostListener() {
            public void onLoginSuccess(UserInfo user) { tell("login success, user id " + user.getUserId()); }
            public void onLoginFailed(String message) { tell("login failed: " + message); }
            public void onPaySuccess() { tell("pay success"); }
            public void onPayFailed(String message) { tell("pay failed: " + message); }
            public void onProcessKill() { tell("exit: process would end"); }
        });
        plugin.setOnSdkLogoutListener(bundle -> tell("logout: " + bundle));

        plugin.login(game);
        // Either the login screen opens, or init fails and the listener answers, in which case
        // await returns null.
        Activity login = await(game, answer);
        if (login == null) { // init failed: the host has its answer
            return;
        }
        type(login, "edt_mch_account", System.getProperty("account"));
        type(login, "edt_mch_password", System.getProperty("password"));
        login.findViewById(ResourceUtil.getId(login, "btn_mch_login")).performClick();
        // Null when a toast or a host answer came instead of a new screen.
        Activity depend = await(login, answer);
        if (depend == null) { // the SDK shows the server's refusal
            shown();
            return;
        }
        depend.findViewById(ResourceUtil.getId(depend, "txt_main_enter")).performClick();
        // Eight-second limit on waiting for the login result after entering the game.
        long end = System.currentTimeMillis() + 8000;
        // Stops on a host answer, a toast, or the deadline, whichever comes first.
        TestSupport.waitUntil(() -> answer.get() != null || ShadowToast.shownToastCount() > 0
                || System.currentTimeMillis() > end);
        shown();
        if (answer.get() == null) {
            System.out.println("[start] the SDK holds the login on its screen");
            return;
        }
        if (answer.get().startsWith("login failed")) {
            return;
        }
        // A successful login starts the floating icon's screen from the game; building it lets
        // that screen do its work.
        if (shadowOf(game).peekNextStartedActivity() != null) { // the floating icon's screen
            open(shadowOf(game).getNextStartedActivity());
        }

        // Cleared so the pay wait below ends only on a new answer.
        answer.set(null);
        plugin.onReportRoleInfo(new RoleInfo().setType(1).setServerId("1").setServerName("一区")
                .setRoleId("r1").setRoleName("勇者").setRoleLevel("10"));
        pause();
        System.out.println("[start] role reported (the SDK's answer is in the [union-host] lines above)");

        // payData from -DpayData is passed through as the server's pay payload.
        plugin.pay(game, new PayInfo().setServerPayData(System.getProperty("payData")).setProductName("60元宝")
                .setServerId("1").setServerName("一区").setRoleId("r1").setRoleName("勇者").setRoleLevel("10"));
        try {
            await(game, answer);
        } catch (RuntimeException e) {
            // ChoosePayModel looks its views up under hidden (empty) names: README.
            System.out.println("[start] pay screen stopped: " + e);
        }
        shown();

        plugin.logout(game);
        // Confirms the logout dialog; the logout listener then writes its answer.
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> answer.get() != null && answer.get().startsWith("logout"));
        shown();

        plugin.exit(game, null, null);
        click(DialogInterface.BUTTON_POSITIVE);
        // answer still holds the logout text here, so it is not null and the wait ends only on the
        // exit callback.
        TestSupport.waitUntil(() -> answer.get().startsWith("exit"));
    }

    private void tell(String text) {
        System.out.println("[host] " + text);
        answer.set(text);
    }

    /** The next screen the SDK opens from this one, built as Android would; null once the host has an answer. */
    private static Activity await(Activity from, AtomicReference<String> answer) throws Exception {
        TestSupport.waitUntil(() -> answer.get() != null || shadowOf(from).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > 0);
        // Null when nothing was started, e.g. when a toast or an answer ended the wait.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    private static Activity open(Intent next) throws Exception {
        System.out.println("[start] shown: " + next.getComponent().getShortClassName());
        // Loads the class named in the intent, so any SDK screen can be built from it.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume with the intent attached.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        pause();
        return controller.get();
    }

    /** Lets the screens and the network answer for a moment. */
    private static void pause() throws InterruptedException {
        // Waits 1.5 seconds of wall time through the same polling loop.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void type(Activity screen, String field, String text) {
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, field))).setText(text);
    }

    private static void shown() {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so later waits on shownToastCount react only to new toasts.
            ShadowToast.reset();
        }
    }

    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[start] dialog shown, pressing " + (which == DialogInterface.BUTTON_POSITIVE ? "confirm" : "cancel"));
        dialog.getButton(which).performClick();
        // Reset so the next click finds a newer dialog rather than this one.
        ShadowAlertDialog.reset();
    }
}
