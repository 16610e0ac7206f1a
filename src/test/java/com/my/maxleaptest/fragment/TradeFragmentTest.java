/*
 * Robolectric tests of the trade tab, which holds a summary page (TradeFragment1) and a records
 * page (TradeFragment2) in a ViewPager. setUp opens the tab through the fifth bottom button and
 * waits until the records page has a view. page finds either page through the fragment managers,
 * and text, list and bills look the views up again on every call, so polling always sees the
 * current state. Filter rows are picked from the latest popup window and dates through
 * AppTestHelper.pick. Rows are compared as a single string of bill numbers separated by spaces.
 */
package com.my.maxleaptest.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.adapter.RecordAdapter;
import com.my.maxleaptest.fragment.trade.TradeFragment1;
import com.my.maxleaptest.fragment.trade.TradeFragment2;
import com.my.maxleaptest.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static com.my.maxleaptest.AppTestHelper.item;
import static com.my.maxleaptest.AppTestHelper.pick;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    private MainActivity main;

    /** Opens the trade tab after login. */
    @Before
    public void setUp() throws Exception {
        // The server is created for its data but not kept, as these tests read only what the
        // screens show.
        AppTestHelper.server();
        main = AppTestHelper.openMain();
        main.findViewById(R.id.bottom_fifth).performClick();
        // Both list and filter need the records page's view; page returns null until the page
        // exists, which the first half of the check guards.
        waitFor(() -> page(TradeFragment2.class) != null && page(TradeFragment2.class).getView() != null);
    }

    /** The trade tab's page of that type, or null before it exists. */
    private <T extends Fragment> T page(Class<T> type) {
        // The pages are child fragments of the TradeFragment, so the search goes through each
        // top-level fragment's child manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Checking the child list for null lets a TradeFragment without pages yet be skipped,
            // so page keeps returning null instead of throwing while setUp polls.
            if (f instanceof TradeFragment && f.getChildFragmentManager().getFragments() != null) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return type.cast(child);
                    }
                }
            }
        }
        return null;
    }

    private String text(Class<? extends Fragment> type, int id) {
        return ((TextView) page(type).getView().findViewById(id)).getText().toString();
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) page(TradeFragment2.class).getView().findViewById(R.id.listView);
    }

    /** The bill numbers of the rows shown, in order. */
    private String bills() {
        StringBuilder bills = new StringBuilder();
        for (int i = 0; i < rows(list()); i++) {
            bills.append(((Record) item(list(), i)).billNum).append(' ');
        }
        return bills.toString().trim();
    }

    private void waitForRows(String billNums) throws Exception {
        waitFor(() -> bills().equals(billNums));
    }

    private void openRecords() throws Exception {
        // The button on the summary page moves the static viewPager to page 1 and shows the
        // records title and the back button; both return paths below check that this is undone.
        page(TradeFragment1.class).getView().findViewById(R.id.trade_frag_1btn).performClick();
        assertEquals("交易明细", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.back).getVisibility());
        assertEquals(1, TradeFragment.viewPager.getCurrentItem());
    }

    /** Taps a filter of the bar and picks a row of its menu. */
    private void filter(int id, int position) {
        page(TradeFragment2.class).getView().findViewById(id).performClick();
        // getLatestPopupWindow is the menu the tap just showed, so this must follow the tap with
        // no other popup in between.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, position, position);
    }

    /** Taps the start or end field and confirms the picker at midnight, days ago. */
    private void pickDay(int id, int daysAgo) {
        page(TradeFragment2.class).getView().findViewById(id).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Calendar.MONTH counts from 0, hence the +1; the hour and minute are 0. For example,
        // daysAgo 50 picks midnight of the date fifty days before today.
        pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE), 0, 0);
    }

    @Test
    public void totalsComeFromTheOrders() throws Exception {
        // The total starts at a zero placeholder and changes once the orders have loaded; only
        // then are the figures stable.
        waitFor(() -> !text(TradeFragment1.class, R.id.totalPrice).equals("￥0.00"));
        // Sales are the 10 orders of status 2 to 5; today o1002, o1003 and o1004.
        assertEquals("¥1012.30", text(TradeFragment1.class, R.id.totalPrice));
        // The average is the total over the ten sale orders: 1012.30 / 10 = 101.23.
        assertEquals("¥101.23", text(TradeFragment1.class, R.id.avgPrice));
        assertEquals("3", text(TradeFragment1.class, R.id.dailyCount));
        assertEquals("¥615.60", text(TradeFragment1.class, R.id.weekTotalAmount));
        assertEquals("¥931.60", text(TradeFragment1.class, R.id.monthTotalAmount));
        assertEquals("¥301.60", text(TradeFragment1.class, R.id.totalAmount));
    }

    @Test
    public void recordsOpenPageReloadAndGoBack() throws Exception {
        openRecords();
        waitForRows("SO21004 SO21003 SO21002 SO21006 SO21007 SO21008 SO21009 SO21010 SO21011 SO21012");
        // The first pull-up appends only SO21013 and SO21015, and the second finds no more and
        // toasts 没有更多了.
        page(TradeFragment2.class).onPullUpToRefresh(list());
        waitForRows("SO21004 SO21003 SO21002 SO21006 SO21007 SO21008 SO21009 SO21010 SO21011 SO21012 SO21013 SO21015");
        page(TradeFragment2.class).onPullUpToRefresh(list());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        page(TradeFragment2.class).onPullDownToRefresh(list());
        // Pulling down goes back to the first page of ten rows.
        waitFor(() -> bills().split(" ").length == 10);

        // The back button returns the pager to the summary page and restores the title 交易.
        main.findViewById(R.id.back).performClick();
        assertEquals(0, TradeFragment.viewPager.getCurrentItem());
        assertEquals("交易", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
        openRecords();
        // System back on the records page also goes to the summary and hides the back button, and
        // it does not finish the main screen.
        main.onBackPressed();
        assertEquals(0, TradeFragment.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.back).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void recordsFilterByChannelStatusAndTime() throws Exception {
        openRecords();
        waitFor(() -> bills().split(" ").length == 10);
        filter(R.id.channel, 1);  // 支付宝: ali
        // The menu rows map to values: channel 1 is ali, state 3 is refund and state 0 clears the
        // state filter.
        waitForRows("SO21011 SO21015");
        assertEquals("支付宝", text(TradeFragment2.class, R.id.channel_text));
        filter(R.id.state, 3);  // 已退款: refund
        waitForRows("SO21011");
        filter(R.id.state, 0);
        waitForRows("SO21011 SO21015");
        filter(R.id.time_slot, 2);  // 30天: SO21015 is 45 days old
        // The 30-day interval drops SO21015, which is 45 days old.
        waitForRows("SO21011");
        assertEquals("30天", text(TradeFragment2.class, R.id.time_text));
        // Picked bounds replace the interval.
        pickDay(R.id.start_time, 50);
        // A start bound fifty days back replaces the 30-day interval, so SO21015 is shown again.
        waitForRows("SO21011 SO21015");
        pickDay(R.id.end_time, 40);
        // An end forty days back drops SO21011, so SO21011 is newer than forty days; the time
        // label then shows 时间段.
        waitForRows("SO21015");
        assertEquals("时间段", text(TradeFragment2.class, R.id.time_text));
    }

    @Test
    public void recycledRecordRowShowsOnlyItsOwnStatus() {
        // The two records differ only in status, so any text left from the first row can only come
        // from reuse of the view.
        Record paid = new Record();
        paid.channel = "ali";
        paid.status = "success";
        paid.totalFee = "100";
        Record closed = new Record();
        closed.channel = "ali";
        closed.status = "closed";
        closed.totalFee = "100";
        RecordAdapter adapter = new RecordAdapter(main, Arrays.asList(paid, closed));
        View row = adapter.getView(0, null, null);
        assertEquals("已支付", AppTestHelper.text(row, R.id.txt5));
        // Handing the first row back as the convert view makes the adapter reuse it; the closed
        // record must then clear the 已支付 text rather than keep it.
        adapter.getView(1, row, null);
        assertEquals("", AppTestHelper.text(row, R.id.txt5));
    }

    @Test
    public void startAfterEndIsRefusedAndChangesNothing() throws Exception {
        openRecords();
        pickDay(R.id.start_time, 10);
        // A start ten days back leaves nine rows; SO21012 is the first dropped.
        waitForRows("SO21004 SO21003 SO21002 SO21006 SO21007 SO21008 SO21009 SO21010 SO21011");
        String start = text(TradeFragment2.class, R.id.time_start);
        // An end twenty days back falls before the start, so it is refused with a toast and the
        // end label keeps its placeholder.
        pickDay(R.id.end_time, 20);
        assertEquals("结束时间要大于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("结束时间", text(TradeFragment2.class, R.id.time_end));
        // The refused end is not kept: an earlier start is taken.
        pickDay(R.id.start_time, 15);
        waitFor(() -> !text(TradeFragment2.class, R.id.time_start).equals(start));
        // A start fifteen days back succeeds and brings SO21012 back, so SO21012 is ten to fifteen
        // days old.
        waitForRows("SO21004 SO21003 SO21002 SO21006 SO21007 SO21008 SO21009 SO21010 SO21011 SO21012");
        // An interval clears the picked bounds, so a later end is checked against no start.
        filter(R.id.time_slot, 1);
        // Interval position 1 keeps SO21010 and drops SO21011; this wait shows the interval has
        // replaced the picked start.
        waitFor(() -> bills().contains("SO21010") && !bills().contains("SO21011"));
        pickDay(R.id.end_time, 20);
        // The end twenty days back is now accepted and leaves only SO21015.
        waitForRows("SO21015");
        // Nor is a refused start kept: an earlier end is taken.
        pickDay(R.id.start_time, 10);
        // The start ten days back falls after the end, so it is refused and the start label goes
        // back to its placeholder.
        assertEquals("起始时间要小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("起始时间", text(TradeFragment2.class, R.id.time_start));
        pickDay(R.id.end_time, 15);
        // With only an end bound fifteen days back, SO21013 joins SO21015, so SO21013 is fifteen
        // to twenty days old.
        waitForRows("SO21013 SO21015");
    }
}
