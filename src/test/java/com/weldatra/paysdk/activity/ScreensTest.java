/*
 * Drives the SDK's voucher, gift pack, message and welfare activities under Robolectric against
 * the test server that setUp starts, and asserts on what each screen shows, returns or stores.
 * Before each test, setUp sets the game params and puts account adult01 into the UserModel
 * singleton, so every request a screen sends carries that game and user. Helpers count and search
 * the data rows of a ListView (rows, holds), find fragments by class and "tag" argument (find,
 * voucherList), and fake user gestures (pullDown, loadMore). Screens load asynchronously, so most
 * assertions come after a wait on the state they check.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldatra.TestSupport;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.activity.voucherfragments.ExclusiveVouchersFragment;
import com.weldatra.paysdk.activity.voucherfragments.GeneralVoucherFragment;
import com.weldatra.paysdk.activity.voucherfragments.GetVoucherFragment;
import com.weldatra.paysdk.activity.voucherfragments.MyVoucherFragment;
import com.weldatra.paysdk.activity.welfarefragments.DurationFragment;
import com.weldatra.paysdk.activity.welfarefragments.LevelFragment;
import com.weldatra.paysdk.activity.welfarefragments.PayFragment;
import com.weldatra.paysdk.http.process.SdkMessageProgress;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;
import com.weldatra.paysdk.model.VoucherEntity;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The voucher, gift pack, message and welfare screens against the server stand-in (account adult01). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Application context from Robolectric, reassigned in each setUp; it serves resource id
     * lookups, intents and SharedPreferences.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any screen is built, because the screens send their
        // requests as soon as they are set up.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // These params must match the server's data; the voucher_game text checked later expects
        // this game name.
        MCApiFactory.getMCApi().setParams("1", "测试渠道", "1001", "江苏明通测试游戏", "A1001", "stubgamekey1001", "");
        ChannelAndGameInfo user = new ChannelAndGameInfo();
        user.setAccount("adult01");
        user.setUserId("10001");
        // UserModel is a process-wide singleton, so this assignment also undoes an account switch
        // made by an earlier test, such as noname02 in the load-more test.
        UserModel.getInstance().userInfo = user;
    }

    /**
     * Resolves a view id from its resource name; every findViewById in this class goes through it.
     */
    private int id(String name) {
        return ResourceUtil.getId(app, name);
    }

    /**
     * Counts data rows only, because the adapter count includes header and footer views: for
     * example, 12 items with one header and one footer give 12 - 1 - 1 = 10. A null adapter counts
     * as 0, so waits can poll before a list has been filled.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * getItem on a list with headers indexes the wrapped adapter with the headers included, so
     * each data index is shifted by the header count.
     */
    private static boolean holds(ListView list, int voucherId) {
        for (int i = 0; i < rows(list); i++) {
            if (((VoucherEntity) list.getAdapter().getItem(i + list.getHeaderViewsCount())).id == voucherId) {
                return true;
            }
        }
        return false;
    }

    /** Starts paying an order of the given amount (fen), as the game does, after the SDK init. */
    private void startOrder(int amount) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array, so that the anonymous observer can write the result code back to a
        // local the wait can read.
        final int[] init = {0};
        MCApiFactory.getMCApi().init(game, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult result) {
                init[0] = result.mInitErrCode;
            }
        });
        TestSupport.waitUntil(() -> init[0] != 0);
        OrderInfo order = new OrderInfo();
        order.setProductName("钻石");
        order.setAmount(amount);
        MCApiFactory.getMCApi().pay(game, order, code -> { });
    }

    @Test
    public void voucherChoiceReturnsTheTappedVoucher() throws Exception {
        // 15000 fen is the same amount as the initMoney of 150.00 yuan passed below; voucher 1
        // must be offered for it.
        startOrder(15000);
        Intent intent = new Intent(app, MCDjjActivity.class).putExtra("initMoney", "150.00");
        MCDjjActivity activity = Robolectric.buildActivity(MCDjjActivity.class, intent).setup().get();
        ListView list = activity.findViewById(id("list_view"));
        TestSupport.waitUntil(() -> holds(list, 1));
        // Finds the raw adapter position of voucher 1, so the click lands on that voucher rather
        // than on the first row.
        int pos = 0;
        while (((VoucherEntity) list.getAdapter().getItem(pos)).id != 1) {
            pos++;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);

        // A tap closes the screen with RESULT_OK and returns the reduction and the voucher id as
        // strings. The reduction is also saved to the djjInfo preferences.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("reduction"));
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("djj_id"));
        assertEquals("10", app.getSharedPreferences("djjInfo", Context.MODE_PRIVATE).getString("reduction", null));
    }

    @Test
    public void voucherChoiceWithoutUsableVoucherShowsTheMessage() throws Exception {
        // With an order of 100 fen (1.00 yuan), no voucher applies: the screen shows the
        // no-voucher toast and never sets an adapter, which the null check confirms.
        startOrder(100);
        Intent intent = new Intent(app, MCDjjActivity.class).putExtra("initMoney", "1.00");
        MCDjjActivity activity = Robolectric.buildActivity(MCDjjActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "暂无可使用代金券".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) activity.findViewById(id("list_view"))).getAdapter());
    }

    /**
     * Returns the first fragment that is an instance of type and, when tag is non-null, whose
     * arguments hold that "tag". It returns null when nothing matches, and waits read that as "not
     * added yet".
     */
    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type, String tag) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && (tag == null || tag.equals(f.getArguments().getString("tag")))) {
                return f;
            }
        }
        return null;
    }

    /** The list of one status tab ("unused", "used", "overdue"), general or exclusive. */
    private XListView voucherList(FragmentActivity a, String tag, Class<?> type) throws Exception {
        // The activity has four top-level fragments here: the to-receive page and the three status
        // tabs that the lookups use. Waiting for all four keeps a tab that is not yet added from
        // being missed.
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().getFragments().size() == 4);
        Fragment tab = find(a.getSupportFragmentManager().getFragments(),
                com.weldatra.paysdk.activity.voucherfragments.MyVoucherFragment.class, tag);
        // The general and exclusive lists are child fragments of a tab and appear after the tab
        // itself, so a second wait is needed.
        TestSupport.waitUntil(() -> find(tab.getChildFragmentManager().getFragments(), type, null) != null);
        return find(tab.getChildFragmentManager().getFragments(), type, null).getView().findViewById(id("lv_general"));
    }

    /**
     * Fakes a pull at x = 50: down at y = 10, a move to y = 400 after 50 ms, then up. Callers
     * assert that this 390 px drag starts a refresh, checked through getPullRefreshing.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void myVouchersListEachTabAndRefreshAndLoadMore() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(MCMyAllVoucherActivity.class).setup().get();
        XListView unused = voucherList(a, "unused", ExclusiveVouchersFragment.class);
        ListView toReceive = find(a.getSupportFragmentManager().getFragments(), GetVoucherFragment.class, null)
                .getView().findViewById(id("list_exclusive"));
        XListView used = voucherList(a, "used", GeneralVoucherFragment.class);
        XListView overdue = voucherList(a, "overdue", ExclusiveVouchersFragment.class);
        // Waits on all four lists together because each one loads on its own; vouchers 1, 2 and 3
        // are the ones expected in the unused, used and overdue states.
        TestSupport.waitUntil(() -> rows(toReceive) > 0 && holds(unused, 1) && holds(used, 2) && holds(overdue, 3));
        // Position 0 is the list header, so position 1 is the first voucher row; an overdue row
        // shows its voucher_state view.
        View overdueRow = overdue.getAdapter().getView(1, null, overdue);
        assertEquals(View.VISIBLE, overdueRow.findViewById(id("voucher_state")).getVisibility());
        View unusedRow = unused.getAdapter().getView(1, null, unused);
        assertEquals("江苏明通测试游戏", ((TextView) unusedRow.findViewById(id("voucher_game"))).getText().toString());

        // A refresh must end with the same number of rows, so reloading page 1 does not add to the
        // rows already shown.
        int shown = rows(unused);
        pullDown(unused);
        assertTrue(unused.getPullRefreshing());
        TestSupport.waitUntil(() -> !unused.getPullRefreshing());
        assertEquals(shown, rows(unused));

        // Page 2 is empty: loading ends and page 1 stays.
        unused.getAdapter().getView(unused.getAdapter().getCount() - 1, null, unused).performClick();
        // The last adapter position is the footer, and clicking it starts loading the next page.
        assertTrue(unused.getPullLoading());
        TestSupport.waitUntil(() -> !unused.getPullLoading());
        assertEquals(shown, rows(unused));

        // The radio buttons and the pager stay in step both ways: a click moves the pager, and a
        // page change checks the matching button.
        ViewPager pager = a.findViewById(id("vp_content"));
        ((RadioButton) a.findViewById(id("used"))).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(((RadioButton) a.findViewById(id("expired"))).isChecked());
    }

    /**
     * Clicks the last adapter position, the footer, which starts a load of the next page.
     */
    private static void loadMore(XListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void voucherListsStopRefreshAndLoadingWhenTheServerIsDown() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(MCMyAllVoucherActivity.class).setup().get();
        XListView unused = voucherList(a, "unused", ExclusiveVouchersFragment.class);
        XListView used = voucherList(a, "used", GeneralVoucherFragment.class);
        TestSupport.waitUntil(() -> holds(unused, 1) && holds(used, 2));
        // With this property set the server fails requests. It is cleared in finally, so later
        // tests get a working server even when a wait here throws.
        System.setProperty("stubserver.down", "yes");
        try {
            pullDown(unused);
            pullDown(used);
            assertTrue(unused.getPullRefreshing() && used.getPullRefreshing());
            // Failed requests must still end both refreshing and loading; the check after finally
            // adds that the rows loaded earlier survive.
            TestSupport.waitUntil(() -> !unused.getPullRefreshing() && !used.getPullRefreshing());
            loadMore(unused);
            loadMore(used);
            assertTrue(unused.getPullLoading() && used.getPullLoading());
            TestSupport.waitUntil(() -> !unused.getPullLoading() && !used.getPullLoading());
        } finally {
            System.clearProperty("stubserver.down");
        }
        assertTrue(holds(unused, 1) && holds(used, 2));
    }

    @Test
    public void voucherLoadMoreAfterAFailureGetsTheSamePageBelowTheShownOnes() throws Exception {
        // noname02 holds eleven of each: ten on page 1, one on page 2.
        UserModel.getInstance().userInfo.setAccount("noname02");
        FragmentActivity a = Robolectric.buildActivity(MCMyAllVoucherActivity.class).setup().get();
        XListView unused = voucherList(a, "unused", ExclusiveVouchersFragment.class);
        XListView used = voucherList(a, "used", GeneralVoucherFragment.class);
        // Ten rows means page 1 is fully shown, so the test can scroll down the list.
        TestSupport.waitUntil(() -> rows(unused) == 10 && rows(used) == 10);
        // Scrolling to position 10 moves the first visible position off 0. top records that
        // position, so the test can later check that loading more keeps the scroll place.
        unused.setSelection(10);
        TestSupport.waitUntil(() -> unused.getFirstVisiblePosition() > 0);
        int top = unused.getFirstVisiblePosition();
        // The failed load must not advance the page: the next successful load has to fetch page 2,
        // giving 10 + 1 = 11 rows with no voucher skipped or doubled.
        System.setProperty("stubserver.down", "yes");
        try {
            loadMore(unused);
            loadMore(used);
            TestSupport.waitUntil(() -> !unused.getPullLoading() && !used.getPullLoading());
        } finally {
            System.clearProperty("stubserver.down");
        }
        loadMore(unused);
        loadMore(used);
        TestSupport.waitUntil(() -> !unused.getPullLoading() && !used.getPullLoading());
        assertEquals(11, rows(unused));
        assertEquals(11, rows(used));
        assertEquals(top, unused.getFirstVisiblePosition());
    }

    /** Detaches and attaches the fragment, so its view is built again as when it comes back. */
    private static void rebuildView(FragmentActivity a, Fragment f) {
        // commitNow runs each transaction at once, so the old view is torn down before the attach,
        // and getView afterwards returns the rebuilt one.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }

    @Test
    public void voucherPagesBuiltAgainShowEachVoucherAndPageOnce() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(MCMyAllVoucherActivity.class).setup().get();
        voucherList(a, "unused", ExclusiveVouchersFragment.class);
        Fragment receive = find(a.getSupportFragmentManager().getFragments(), GetVoucherFragment.class, null);
        ListView toReceive = receive.getView().findViewById(id("list_exclusive"));
        TestSupport.waitUntil(() -> rows(toReceive) > 0);
        int shown = rows(toReceive);
        // After the rebuild, the new list must hold the same number of rows as before, with the
        // loaded rows not added a second time.
        rebuildView(a, receive);
        ListView again = receive.getView().findViewById(id("list_exclusive"));
        TestSupport.waitUntil(() -> rows(again) > 0);
        assertEquals(shown, rows(again));

        Fragment tab = find(a.getSupportFragmentManager().getFragments(), MyVoucherFragment.class, "unused");
        rebuildView(a, tab);
        // The unused tab's inner pager must still have exactly two pages after its view is
        // rebuilt.
        assertEquals(2, ((ViewPager) tab.getView().findViewById(id("viewpager"))).getAdapter().getCount());
    }

    @Test
    public void vipAndGameVouchersListTheAccountsVouchers() throws Exception {
        // Both activities request their lists when set up; the VIP list must contain voucher 1.
        MCMyVoucherActivity vip = Robolectric.buildActivity(MCMyVoucherActivity.class).setup().get();
        ListView vipList = vip.findViewById(id("listview"));
        TestSupport.waitUntil(() -> holds(vipList, 1));

        MCTicketsActivity tickets = Robolectric.buildActivity(MCTicketsActivity.class).setup().get();
        ListView ticketList = tickets.findViewById(id("listview"));
        TestSupport.waitUntil(() -> rows(ticketList) > 0);
        // The first ticket row must show a non-empty game label filled from the reply.
        TextView game = ticketList.getAdapter().getView(0, null, ticketList).findViewById(id("voucher_game"));
        assertTrue(game.getText().length() > 0);
    }

    /**
     * Waits until the name view shows name, so callers act on a screen where the pack detail has
     * been applied.
     */
    private MCPacksDetailActivity openPack(String packId, String name) throws Exception {
        Intent intent = new Intent(app, MCPacksDetailActivity.class).putExtra("id", packId).putExtra("pack_name", name);
        MCPacksDetailActivity a = Robolectric.buildActivity(MCPacksDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> name.equals(((TextView) a.findViewById(id("txt_mch_pack_name"))).getText().toString()));
        return a;
    }

    @Test
    public void packReceiveShowsTheCodeAndASecondReceiveIsRefused() throws Exception {
        MCPacksDetailActivity first = openPack("1", "新手礼包");
        // Both screens are opened before either one receives, so the second receive is for an
        // account that already holds the code.
        MCPacksDetailActivity second = openPack("1", "新手礼包");
        // A dated pack shows its validity as a range joined by "~"; pack 2, further down, shows a
        // fixed text instead.
        assertTrue(((TextView) first.findViewById(id("txt_mch_pack_validity"))).getText().toString().contains("~"));

        first.findViewById(id("txt_mch_get_receivecode")).performClick();
        View copy = first.findViewById(id("txt_mch_copy_receivecode"));
        // Waits for the copy button to appear, which signals that the code reply has arrived.
        TestSupport.waitUntil(() -> copy.getVisibility() == View.VISIBLE);
        String code = ((TextView) first.findViewById(id("txt_mch_pack_code"))).getText().toString();
        assertTrue(code, code.startsWith("XS-"));
        // Copying must put exactly the shown code on the clipboard.
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) first.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());

        // The second receive is refused with a toast, and its copy button stays hidden.
        second.findViewById(id("txt_mch_get_receivecode")).performClick();
        TestSupport.waitUntil(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, second.findViewById(id("txt_mch_copy_receivecode")).getVisibility());

        MCPacksDetailActivity vip = openPack("2", "VIP礼包");
        assertEquals("长期有效", ((TextView) vip.findViewById(id("txt_mch_pack_validity"))).getText().toString());
    }

    @Test
    public void packDetailTurnedWhileLoadingLeavesNoLoadingDialog() throws Exception {
        Intent intent = new Intent(app, MCPacksDetailActivity.class).putExtra("id", "2").putExtra("pack_name", "VIP礼包");
        // Only create is run, so the load is still under way when the configuration change is
        // passed straight to the activity.
        MCPacksDetailActivity a = Robolectric.buildActivity(MCPacksDetailActivity.class, intent).create().get();
        a.onConfigurationChanged(a.getResources().getConfiguration());
        // Passes once the reply has filled in the name and no fragment is left under the
        // MCTipDialog tag.
        TestSupport.waitUntil(() -> "VIP礼包".equals(((TextView) a.findViewById(id("txt_mch_pack_name"))).getText().toString())
                && a.getFragmentManager().findFragmentByTag("MCTipDialog") == null);
    }

    /**
     * Posts the message request with a handler on the main looper. It returns the raw reply when
     * the code is 1, otherwise "failed " plus the code, so callers can pass the result on as the
     * activity's "info" extra.
     */
    private String fetchMessages() throws Exception {
        final String[] info = new String[1];
        new SdkMessageProgress().post(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                info[0] = msg.what == 1 ? (String) msg.obj : "failed " + msg.what;
            }
        });
        TestSupport.waitUntil(() -> info[0] != null);
        return info[0];
    }

    @Test
    public void messagesListAndTapMarksRead() throws Exception {
        // The raw reply is handed to the activity as its "info" extra.
        String info = fetchMessages();
        Intent intent = new Intent(app, McMessageActivity.class).putExtra("info", info);
        McMessageActivity a = Robolectric.buildActivity(McMessageActivity.class, intent).setup().get();
        XListView list = a.findViewById(id("xlistview_mch_message"));
        assertTrue(rows(list) >= 2);

        // Position 1 is the first message (the header is position 0).
        View row = list.getAdapter().getView(1, null, list);
        String content = ((TextView) row.findViewById(id("txt_mch_desc"))).getText().toString();
        // Tapping a message opens an alert whose body is the row's description text.
        list.performItemClick(row, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(content, shadowOf(dialog).getMessage().toString());

        // Rows are maps, and their "id" is used to find the same message in a fresh reply.
        String readId = ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("id").toString();
        // Fetches again until the message with that id reports is_read 1. Spaces are removed
        // first, and [^}]* keeps the match inside that message's object, for example
        // {"id":"7","title":"a","is_read":1}.
        TestSupport.waitUntil(() -> {
            try {
                return fetchMessages().replace(" ", "").matches(".*\"id\":\"" + readId + "\"[^}]*\"is_read\":1.*");
            } catch (Exception e) {
                // A failed fetch counts as not read yet, so the wait keeps polling.
                return false;
            }
        });
    }

    @Test
    public void emptyMessageListSaysSo() throws Exception {
        // A reply with status 1 and an empty return_msg array shows the no-messages toast right at
        // setup and leaves no data rows.
        Intent intent = new Intent(app, McMessageActivity.class).putExtra("info", "{\"status\":1,\"return_msg\":[]}");
        McMessageActivity a = Robolectric.buildActivity(McMessageActivity.class, intent).setup().get();
        assertEquals("暂时没有收到消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows((ListView) a.findViewById(id("xlistview_mch_message"))));
    }

    @Test
    public void welfareListsTasksWithPicturesAndTabsFollowSwipes() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(MCWelfareActivity.class).setup().get();
        // Waits for at least the three task pages; using >= allows the manager to hold other
        // fragments too.
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().getFragments().size() >= 3);
        java.util.List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        ListView level = find(pages, LevelFragment.class, null).getView().findViewById(id("list_view"));
        ListView pay = find(pages, PayFragment.class, null).getView().findViewById(id("list_view"));
        ListView duration = find(pages, DurationFragment.class, null).getView().findViewById(id("list_view"));
        // The expected counts are 2 level tasks, 1 pay task and 2 duration tasks.
        TestSupport.waitUntil(() -> rows(level) == 2 && rows(pay) == 1 && rows(duration) == 2);
        View row = level.getAdapter().getView(0, null, level);
        ImageView icon = row.findViewById(id("image"));
        // Row pictures load asynchronously; a BitmapDrawable in the image view shows that the
        // picture arrived.
        TestSupport.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        View timeRow = duration.getAdapter().getView(1, null, duration);
        assertEquals("累计在线3小时", ((TextView) timeRow.findViewById(id("aaa"))).getText().toString());

        // The time tasks are pager index 1 and the pay tasks index 2; a click or a swipe moves the
        // other control along with it.
        ViewPager pager = a.findViewById(id("vp_content"));
        ((RadioButton) a.findViewById(id("time_task"))).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) a.findViewById(id("pay_task"))).isChecked());

        // The activity handles the rotation itself: each list asks again and its reply lands.
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        // The observers are registered after the configuration change and count one notification
        // per list; a total of 3 means every list got its reply, after which the row counts must
        // be unchanged.
        AtomicInteger replies = new AtomicInteger();
        for (ListView list : new ListView[] {level, pay, duration}) {
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    replies.incrementAndGet();
                }
            });
        }
        TestSupport.waitUntil(() -> replies.get() == 3);
        assertEquals(2, rows(level));
        assertEquals(1, rows(pay));
        assertEquals(2, rows(duration));
    }
}
