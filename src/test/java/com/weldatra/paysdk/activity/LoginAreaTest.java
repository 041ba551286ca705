/*
 * Drives the SDK login flow under Robolectric against the local SdkServer. startlogin opens
 * MCLoginActivity; a password login finishes it and opens AccountDependActivity. Choosing the main
 * account or a small account there reports a GPUserResult to the observer collected in results.
 * Helpers find views by resource name and wait on the main looper until server answers fill the
 * screens. Other tests cover the real-name dialog, duplicate registration through a local handler,
 * and UserDao over the saved-user table.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.TestSupport;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.database.DatabaseHelper;
import com.weldatra.paysdk.database.UserDao;
import com.weldatra.paysdk.dialog.RealNameDialog;
import com.weldatra.paysdk.entity.SmallAccountEntity;
import com.weldatra.paysdk.http.process.RegisterProcess;
import com.weldatra.paysdk.info.ChannelInfoSource;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;
import com.weldatra.paysdk.model.ServerInfo;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SDK login screen, small-account screen, registration and the saved-user table (accounts: stubs/server-data.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginAreaTest {

    /**
     * Each GPUserResult received by the observer passed to startlogin; an empty list means the
     * game was told nothing.
     */
    private final List<GPUserResult> results = new ArrayList<GPUserResult>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ChannelInfoSource.getInstance().setParams("0", "自然注册", "1001", "江苏明通测试游戏", "A1001", "stubgamekey1001");
        // Same channel, game and empty current user as in PublicCallsTest, so no user id carries
        // over between tests.
        UserModel.getInstance().userInfo = new ChannelAndGameInfo();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** startlogin opens the login screen; the account and password are typed and sent. */
    private MCLoginActivity typeLogin(String account, String password) {
        MCApiFactory.getMCApi().startlogin(game, results::add);
        // startlogin starts the login screen from game, so the queued intent is used to build it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        MCLoginActivity login = Robolectric.buildActivity(MCLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(id(login, "edt_mch_account"))).setText(account);
        ((EditText) login.findViewById(id(login, "edt_mch_password"))).setText(password);
        // The click sends the typed credentials; the answer comes later, so callers wait on toasts
        // or started activities.
        login.findViewById(id(login, "btn_mch_login")).performClick();
        return login;
    }

    /** Logs in and opens the small-account screen the login screen asks for, once its list and balance are in. */
    private AccountDependActivity loginToDepend(String account) throws Exception {
        MCLoginActivity login = typeLogin(account, "pass1234");
        // The next screen is only started after the server accepts the login.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountDependActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        AccountDependActivity depend = Robolectric.buildActivity(AccountDependActivity.class, next).setup().get();
        // The list adapter and the balance text are filled by separate server answers, so both are
        // waited for before the screen is used.
        TestSupport.waitUntil(() -> list(depend).getAdapter() != null && text(depend, "txt_ptb_money").length() > 0);
        return depend;
    }

    private static int id(Context context, String name) {
        // Views are looked up by resource name through ResourceUtil.
        return ResourceUtil.getId(context, name);
    }

    private static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(id(activity, "list_view"));
    }

    @Test
    public void passwordLoginThenMainAccountReachesObserver() throws Exception {
        AccountDependActivity depend = loginToDepend("adult01");
        Context app = RuntimeEnvironment.getApplication();
        // A successful login saves the account and password in SpUtils.
        assertEquals("adult01", SpUtils.getString("account", app));
        assertEquals("pass1234", SpUtils.getString("password", app));
        assertEquals("adult01", UserModel.getInstance().getUid());
        // For this account getUid returns the login name and getUsername the account number 10001,
        // which is also what the observer receives.
        assertEquals("10001", UserModel.getInstance().getUsername());
        assertEquals("adult01", text(depend, "txt_mch_nike_name"));
        // Balances are shown with two decimals.
        assertEquals("100.00", text(depend, "txt_ptb_money"));
        assertEquals("20.00", text(depend, "txt_bind_ptb_money"));

        // Entering as the main account reports code 1 with the account number and a non-empty
        // token, then closes the screen.
        depend.findViewById(id(depend, "txt_main_enter")).performClick();
        TestSupport.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getmErrCode());
        assertEquals("10001", results.get(0).getAccountNo());
        assertFalse(results.get(0).getToken().isEmpty());
        assertTrue(depend.isFinishing());
    }

    @Test
    public void minorMainAccountIsRefusedAndStays() throws Exception {
        AccountDependActivity depend = loginToDepend("minor03");
        depend.findViewById(id(depend, "txt_main_enter")).performClick();
        // A minor is refused only with a toast: no result reaches the observer, and the screen
        // stays open for another choice.
        TestSupport.waitUntil(() -> "未成年人无法登陆游戏-联系客服qq:123456789".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertFalse(depend.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        MCLoginActivity login = typeLogin("adult01", "wrong-pass");
        // Waits for any toast, then checks that it is the server's wrong-password text; nothing is
        // started and no result is sent.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void smallAccountAddedIsListedAndPickedOneLogsIn() throws Exception {
        AccountDependActivity depend = loginToDepend("adult01");
        ListView listView = list(depend);
        // The account already has at least one small account, so the new one is not the first
        // entry.
        int before = listView.getAdapter().getCount();
        assertTrue(before >= 1);

        // A nanoTime suffix makes it unlikely that the name exists already.
        String name = "xh" + System.nanoTime() % 100000000;
        depend.findViewById(id(depend, "txt_add_small_account")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id(depend, "choosepage_edittext"))).setText(name);
        dialog.findViewById(id(depend, "choosepage_sure")).performClick();
        // The list grows by exactly one once the server confirms the add, and a toast names the
        // new account.
        TestSupport.waitUntil(() -> listView.getAdapter().getCount() == before + 1);
        assertEquals("新增小号" + name + "成功", ShadowToast.getTextOfLatestToast());

        // The new entry is appended, so with before entries it sits at index before.
        int last = before;
        SmallAccountEntity added = (SmallAccountEntity) listView.getAdapter().getItem(last);
        assertEquals(name, added.getSmallAccountName());
        // Clicking needs a real row view, so one is built from the adapter; picking a small
        // account reports its id as the account number, not the main account's.
        listView.performItemClick(listView.getAdapter().getView(last, null, listView), last, last);
        TestSupport.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getmErrCode());
        assertEquals(added.getSmallAccountId(), results.get(0).getAccountNo());
        assertTrue(depend.isFinishing());
    }

    @Test
    public void accountWithoutRealNameGetsDialogThatRefusesBadInputAndStoresGoodInput() throws Exception {
        AccountDependActivity depend = loginToDepend("noname02");
        depend.findViewById(id(depend, "txt_main_enter")).performClick();
        // Entering without a real name only shows a toast and RealNameDialog, which is found under
        // an empty tag.
        TestSupport.waitUntil(() -> "请完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        RealNameDialog dialog = (RealNameDialog) depend.getFragmentManager().findFragmentByTag("");

        dialog.nameInput.setText("Zhang San");
        dialog.identityInput.setText("110101199003070011");
        dialog.confirmButton.performClick();
        // The name and id checks toast at once on the click, with no wait: a Latin name is refused
        // first, then a five-digit id.
        assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());

        dialog.nameInput.setText("王五");
        dialog.identityInput.setText("12345");
        dialog.confirmButton.performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(depend.isFinishing());

        // A valid id goes to the server; on success the dialog is removed, and entering again now
        // reports code 1.
        dialog.identityInput.setText("110101198001010029");
        dialog.confirmButton.performClick();
        TestSupport.waitUntil(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isAdded());
        depend.findViewById(id(depend, "txt_main_enter")).performClick();
        TestSupport.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getmErrCode());
    }

    @Test
    public void registeringTheSameAccountTwiceIsRefused() throws Exception {
        List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        // A fresh name, so the first registration succeeds and the second collides with it.
        String account = "reg" + System.nanoTime() % 100000000;
        for (int i = 0; i < 2; i++) {
            RegisterProcess register = new RegisterProcess();
            register.setAccount(account);
            register.setPassword("secret99");
            register.post(handler, game);
            int expected = i + 1;
            // Waits for each reply before the next post, so their order is fixed.
            TestSupport.waitUntil(() -> replies.size() == expected);
        }
        assertEquals(3, replies.get(0).what);
        // ServerInfo carries the outcome: the account name on success (what 3), and the refusal
        // text in the status on failure (what 4).
        assertEquals(account, ((ServerInfo) replies.get(0).obj).getServerName());
        assertEquals(4, replies.get(1).what);
        assertEquals("账号已存在", ((ServerInfo) replies.get(1).obj).getServerStatus());
    }

    @Test
    public void savedUsersAreFoundListedAndDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        // Rows are written straight into the user table of sdk.db, version 1, which UserDao then
        // reads.
        SQLiteDatabase db = new DatabaseHelper(app, "sdk.db", null, 1).getWritableDatabase();
        for (String account : new String[] {"first01", "second02"}) {
            ContentValues row = new ContentValues();
            row.put("account", account);
            row.put("password", account + "-pw");
            db.insert("user", null, row);
        }
        db.close();

        UserDao dao = new UserDao(app);
        dao.open();
        // Exactly two rows assumes the table starts this test empty.
        assertEquals(2, dao.queryAll().length);
        assertEquals("second02-pw", dao.findUser("second02").password);
        // deleteUser returns the number of rows removed, here the single row for first01, after
        // which findUser gives null.
        assertEquals(1, dao.deleteUser("first01"));
        assertNull(dao.findUser("first01"));
        // The one row left is second02.
        assertEquals("second02", dao.queryAll()[0].account);
        dao.close();
    }
}
