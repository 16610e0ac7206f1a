/*
 * Robolectric tests for the member tab, reached through the second bottom button, whose fragment
 * shows one of four lists picked from main.memberMenu: members, applications, withdrawals or
 * recharges. Rows are tapped to get the intent they start, and the detail screens are built from
 * that intent with Robolectric. Results from those screens are handed back by hand, and the
 * ShopServer collections are read to confirm what each action wrote. Status codes move from "03"
 * to "04" or "05" in the list items and the stored records alike. The stale-decision test checks
 * that a screen opened before a row action cannot overwrite that action's result.
 */
package com.my.maxleaptest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.member.ApplyManageActivity;
import com.my.maxleaptest.activity.member.CashManageActivity;
import com.my.maxleaptest.activity.member.MemberModifyActivity;
import com.my.maxleaptest.activity.member.NicknameModifyActivity;
import com.my.maxleaptest.activity.member.RechargeManageActivity;
import com.my.maxleaptest.model.Apply;
import com.my.maxleaptest.model.Cash;
import com.my.maxleaptest.model.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.item;
import static com.my.maxleaptest.AppTestHelper.pick;
import static com.my.maxleaptest.AppTestHelper.row;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.search;
import static com.my.maxleaptest.AppTestHelper.waitForBackend;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.type;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static com.my.maxleaptest.AppTestHelper.waitForRows;
import static com.my.maxleaptest.AppTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is kept so record() can read its stored collections after each action.
        server = AppTestHelper.server();
        main = AppTestHelper.openMain();
        // Every test starts on the member tab.
        main.findViewById(R.id.bottom_second).performClick();
    }

    /**
     * Reads the fragment's static instance on every call, because the instance and its view are
     * replaced when the tab is rebuilt.
     */
    private static PullToRefreshListView list() {
        return (PullToRefreshListView) MemberFragment.instance.getView().findViewById(R.id.listView);
    }

    /**
     * The title text opens memberMenu. In these tests position 1 shows applications, 2 withdrawals
     * and 3 recharges.
     */
    private void menu(int position) {
        main.findViewById(R.id.text).performClick();
        ((ListView) main.memberMenu.getContentView()).performItemClick(null, position, position);
    }

    /** Taps list row i and returns the intent it starts. */
    private Intent open(int row) {
        // Position 0 of the refreshable view is the pull-to-refresh header, so data row i is
        // tapped at i + 1. getNextStartedActivity returns null if the tap started nothing.
        list().getRefreshableView().performItemClick(null, row + 1, row + 1);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Drags a finger half the list's height up, through the window. The pager's move to this tab is
     * drawn to its end first, as the screen shows it.
     */
    private void dragUp(View list) {
        // The drag would hit stale coordinates if the pager were still mid-scroll.
        AppTestHelper.settle(main);
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // Starts at 80% of the list's height. Twenty moves of height/40 each cover half the height
        // and end at 30%, 16 ms apart.
        float y = at[1] + list.getHeight() * 0.8f;
        long time = SystemClock.uptimeMillis();
        // Events go to the decor view so the pager and list see them through normal touch
        // dispatch.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            y -= list.getHeight() / 40f;
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 21 * 16, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets the fling and any refresh it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Scans the collection in order and returns `field` of the first record whose `key` matches
     * `id`, or null if none does. A record that lacks `key` throws instead.
     */
    private String record(String collection, String key, String id, String field) {
        for (JsonObject o : server.all(collection)) {
            if (id.equals(o.get(key).getAsString())) {
                return o.get(field).getAsString();
            }
        }
        return null;
    }

    @Test
    public void menuSwitchesListsThatPageReloadAndSearch() throws Exception {
        MemberFragment fragment = MemberFragment.instance;
        PullToRefreshListView list = list();
        // The first page holds 10 members.
        waitForRows(list, 10);
        // A finger drags the list up until, at its end, the pull loads the next page.
        for (int drags = 0; !list.isRefreshing() && rows(list) < 11; drags++) {
            assertTrue("no pull at the end of the list", drags < 6);
            dragUp(list);
        }
        waitForRows(list, 11);
        // The second page adds a single member, m1007, as row index 10.
        assertEquals("m1007", ((Member) item(list, 10)).id);
        // A further pull-up with no pages left only shows a toast, and the count stays at 11.
        fragment.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(list));
        // Pull-down reloads from the first page, so the list drops back to 10 rows.
        fragment.onPullDownToRefresh(list);
        waitForRows(list, 10);
        search(main, R.id.search_1, "陈静");
        waitForRows(list, 1);
        assertEquals("m1005", ((Member) item(list, 0)).id);
        // An empty query restores the unfiltered list.
        search(main, R.id.search_1, "");
        waitForRows(list, 10);

        // These are parallel arrays indexed by menu position. Slot 0 (members) is unused because
        // the loop starts at 1. counts is the full row count, searches is the query, found is the
        // expected text in column `columns` of the single match.
        int[] headers = {R.id.member_layout, R.id.apply_layout, R.id.cash_layout, R.id.recharge_layout};
        int[] counts = {0, 4, 5, 6};
        String[] searches = {null, "朋友", "TX30003", "CZ40004"};
        String[] found = {null, "13911110008", "TX30003", "CZ40004"};
        int[] columns = {0, R.id.txt2, R.id.txt2, R.id.txt1};
        for (int i = 1; i < 4; i++) {
            menu(i);
            waitForRows(list, counts[i]);
            for (int header : headers) {
                // Exactly one header is visible: the one that belongs to the list just chosen.
                assertEquals(header == headers[i], fragment.getView().findViewById(header).getVisibility() == View.VISIBLE);
            }
            search(main, R.id.search_1, searches[i]);
            waitForRows(list, 1);
            assertEquals(found[i], text(row(list, 0), columns[i]));
        }
        // The tab's view is made anew on return from a far tab; it keeps the list and its header.
        main.findViewById(R.id.bottom_forth).performClick();
        main.findViewById(R.id.bottom_second).performClick();
        assertEquals(View.VISIBLE, MemberFragment.instance.getView().findViewById(R.id.recharge_layout).getVisibility());
        assertEquals(View.GONE, MemberFragment.instance.getView().findViewById(R.id.member_layout).getVisibility());
        assertEquals(1, rows(list()));
    }

    @Test
    public void memberEditorSavesNicknameAndLevel() throws Exception {
        waitForRows(list(), 10);
        // The first member row here is m1006, which the stored records below confirm.
        Intent intent = open(0);
        // A tap on 保存 before the member has loaded saves nothing.
        Activity early = Robolectric.buildActivity(MemberModifyActivity.class, intent).setup().get();
        early.findViewById(R.id.right).performClick();
        waitForBackend();
        assertEquals("赵磊", record("members", "id", "m1006", "nickName"));
        Activity editor = Robolectric.buildActivity(MemberModifyActivity.class, intent).setup().get();
        // The level text appears only once the member has loaded, so the editor waits for it
        // before the test reads other fields.
        waitFor(() -> text(editor, R.id.level).equals("普通会员"));
        assertEquals("赵磊", text(editor, R.id.nickName));
        assertEquals("13911110006", text(editor, R.id.phone));

        editor.findViewById(R.id.nickName_layout).performClick();
        Intent nameIntent = shadowOf(editor).getNextStartedActivity();
        Activity name = Robolectric.buildActivity(NicknameModifyActivity.class, nameIntent).setup().get();
        assertEquals("赵磊", text(name, R.id.edit_text));
        type(name, R.id.edit_text, "赵三石");
        name.findViewById(R.id.right).performClick();
        // The nickname screen's result is delivered to the editor by hand, using the code and
        // intent it set.
        shadowOf(editor).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("赵三石", text(editor, R.id.nickName));

        // Repeats the tap until a dialog exists, so the level chooser is open before pick runs.
        waitFor(() -> {
            editor.findViewById(R.id.level_layout).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // Dialog item 2 reads 金卡会员 and is saved as levelId "3".
        pick(2);
        assertEquals("金卡会员", text(editor, R.id.level));

        editor.findViewById(R.id.right).performClick();
        // Save finishes the editor, and the stored record reflects both edits.
        waitFor(editor::isFinishing);
        assertEquals("赵三石", record("members", "id", "m1006", "nickName"));
        assertEquals("3", record("members", "id", "m1006", "levelId"));
    }

    @Test
    public void applicationsAreApprovedFromTheRowAndRejectedOnTheirScreen() throws Exception {
        menu(1);
        waitForRows(list(), 4);
        // The txt4 button on an application row approves it in place. Status "03" shows as 通过.
        row(list(), 0).findViewById(R.id.txt4).performClick();
        waitFor(() -> "03".equals(((Apply) item(list(), 0)).status));
        assertEquals("03", record("applications", "objectId", "ap2001", "status"));
        assertEquals("通过", text(row(list(), 0), R.id.txt_status));

        // The second application is rejected on its own screen ("04"). Handing its result code to
        // main makes the list reload that row as 拒绝.
        Intent intent = open(1);
        Activity screen = Robolectric.buildActivity(ApplyManageActivity.class, intent).setup().get();
        assertEquals("13911110008", text(screen, R.id.phone));
        screen.findViewById(R.id.no).performClick();
        waitFor(screen::isFinishing);
        assertEquals("04", record("applications", "objectId", "ap2002", "status"));
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        waitFor(() -> "04".equals(((Apply) item(list(), 1)).status));
        assertEquals("拒绝", text(row(list(), 1), R.id.txt_status));
    }

    @Test
    public void withdrawalsMoveThroughTheirStates() throws Exception {
        menu(2);
        waitForRows(list(), 5);
        // The first press moves withdrawal w3001 to "03" and relabels the button 打款. A second
        // press pays it out ("05"), shown as 已打款.
        row(list(), 0).findViewById(R.id.txt5).performClick();
        waitFor(() -> "03".equals(((Cash) item(list(), 0)).applyStatus));
        assertEquals("打款", text(row(list(), 0), R.id.txt5));
        row(list(), 0).findViewById(R.id.txt5).performClick();
        waitFor(() -> "05".equals(((Cash) item(list(), 0)).applyStatus));
        assertEquals("05", record("withdrawals", "id", "w3001", "applyStatus"));
        assertEquals("已打款", text(row(list(), 0), R.id.txt4));

        // The second withdrawal, under review, is sent back from its screen as "04" and shown as
        // 打回.
        Intent intent = open(1);
        Activity screen = Robolectric.buildActivity(CashManageActivity.class, intent).setup().get();
        waitFor(() -> text(screen, R.id.apply_status).equals("审核中"));
        assertEquals("王芳", text(screen, R.id.nickName));
        screen.findViewById(R.id.no).performClick();
        waitFor(screen::isFinishing);
        assertEquals("04", record("withdrawals", "id", "w3002", "applyStatus"));
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        waitFor(() -> "04".equals(((Cash) item(list(), 1)).applyStatus));
        assertEquals("打回", text(row(list(), 1), R.id.txt4));
    }

    @Test
    public void staleDecisionsAreRefused() throws Exception {
        menu(1);
        waitForRows(list(), 4);
        // The screen is built before the row approves ap2001, so it still holds the old status.
        // Its reject is refused with a toast, and the screen stays open.
        Activity applyScreen = Robolectric.buildActivity(ApplyManageActivity.class, open(0)).setup().get();
        row(list(), 0).findViewById(R.id.txt4).performClick();
        waitFor(() -> "03".equals(((Apply) item(list(), 0)).status));
        applyScreen.findViewById(R.id.no).performClick();
        waitForToast("该申请已处理");
        assertFalse(applyScreen.isFinishing());
        assertEquals("03", record("applications", "objectId", "ap2001", "status"));

        menu(2);
        waitForRows(list(), 5);
        // The screen first loads w3001 as 待审核. The row then moves it to "03", and the screen's
        // stale approve is refused, leaving "03" stored.
        Activity cashScreen = Robolectric.buildActivity(CashManageActivity.class, open(0)).setup().get();
        waitFor(() -> text(cashScreen, R.id.apply_status).equals("待审核"));
        row(list(), 0).findViewById(R.id.txt5).performClick();
        waitFor(() -> "03".equals(((Cash) item(list(), 0)).applyStatus));
        cashScreen.findViewById(R.id.yes).performClick();
        waitForToast("当前状态不能执行此操作");
        assertFalse(cashScreen.isFinishing());
        assertEquals("03", record("withdrawals", "id", "w3001", "applyStatus"));
    }

    @Test
    public void rechargeRowOpensItsRecord() throws Exception {
        menu(3);
        waitForRows(list(), 6);
        // The first recharge row is r4001 of member m1001.
        Activity screen = Robolectric.buildActivity(RechargeManageActivity.class, open(0)).setup().get();
        waitFor(() -> text(screen, R.id.accountOrderNumber).equals("CZ40001"));
        assertEquals("张伟", text(screen, R.id.nickName));
        assertEquals("m1001", text(screen, R.id.id));
        assertEquals("13911110001", text(screen, R.id.phone));
        assertEquals("¥500.00", text(screen, R.id.balance));
        long time = Long.parseLong(record("recharges", "id", "r4001", "updatedAt"));
        // The createdAt field shows the record's updatedAt millis, formatted as yy-MM-dd HH:mm:ss
        // in the default time zone.
        assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(time)), text(screen, R.id.createdAt));
        assertEquals("充值成功", text(screen, R.id.useType));
    }
}
