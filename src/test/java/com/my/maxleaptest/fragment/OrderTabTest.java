/*
 * Robolectric tests of the order tab's two lists, today and history, and of the order editor, all
 * run against the backend server that AppTestHelper provides. setUp clears the fragments' static
 * instances, opens the main screen and taps the third bottom button. It then waits until both tab
 * fragments exist and today's list shows its five orders, so every test starts from the same
 * loaded list. The helpers read the rows of a tab's pull-to-refresh list as Order objects and poll
 * with waitFor until the bill numbers match exactly. The editor is built as its own activity from
 * an intent; its phone and tracking-number screens are driven by hand and their results fed back
 * through the shadow, and the tests finish by reading what the server stored.
 */
package com.my.maxleaptest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.order.ExpressIdActivity;
import com.my.maxleaptest.activity.order.OrderModifyActivity;
import com.my.maxleaptest.activity.order.PhoneModifyActivity;
import com.my.maxleaptest.fragment.order.HistoryFragment;
import com.my.maxleaptest.fragment.order.TodayFragment;
import com.my.maxleaptest.model.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ShopServer;

import static android.os.Looper.getMainLooper;
import static com.my.maxleaptest.AppTestHelper.item;
import static com.my.maxleaptest.AppTestHelper.pick;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.search;
import static com.my.maxleaptest.AppTestHelper.waitForBackend;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.type;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server handle is kept so the tests can read back, through server.all, what the
        // editor saved.
        server = AppTestHelper.server();
        // The tabs are found through their static instances, which outlive a test.
        TodayFragment.instance = null;
        HistoryFragment.instance = null;
        main = AppTestHelper.openMain();
        // The tap on the third bottom button is what brings up the order tab, and its two
        // fragments appear only after it, so the next step polls for both instances.
        main.findViewById(R.id.bottom_third).performClick();
        waitFor(() -> TodayFragment.instance != null && HistoryFragment.instance != null);
        // Every test relies on this exact layout, newest bill first: row positions, indexes and
        // the search and filter results below are all counted from these five.
        waitForBills(TodayFragment.instance, "SO21005", "SO21004", "SO21003", "SO21002", "SO21001");
    }

    /**
     * getView is null until the fragment's view exists, so this is only called after setUp's waits
     * have passed.
     */
    private static PullToRefreshListView list(Fragment tab) {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.listView);
    }

    /**
     * The rows are copied into a fresh list on each call, using AppTestHelper's rows and item, so
     * a caller that polls this sees the adapter's current contents rather than a snapshot.
     */
    private static List<Order> orders(Fragment tab) {
        List<Order> orders = new ArrayList<>();
        for (int i = 0; i < rows(list(tab)); i++) {
            orders.add((Order) item(list(tab), i));
        }
        return orders;
    }

    /**
     * The check is List.equals, so count and order must both match; called with no bills, it waits
     * for an empty list, as a search that matches nothing expects.
     */
    private static void waitForBills(Fragment tab, String... bills) throws Exception {
        List<String> expected = Arrays.asList(bills);
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (Order order : orders(tab)) {
                shown.add(order.billNum);
            }
            return shown.equals(expected);
        });
    }

    /**
     * setup runs create, start and resume. The wait on a non-empty bill number means the order has
     * loaded, and only then are the field asserts and taps on the editor meaningful.
     */
    private OrderModifyActivity openEditor(Intent intent) throws Exception {
        OrderModifyActivity editor = Robolectric.buildActivity(OrderModifyActivity.class, intent).setup().get();
        waitFor(() -> !text(editor, R.id.billNum).isEmpty());
        return editor;
    }

    /** Runs a phone or tracking-number screen opened by the editor with text, and hands back its result. */
    private void enter(OrderModifyActivity editor, Class<? extends Activity> type, String text) {
        // This must come right after the tap that opens the screen: getNextStartedActivity takes
        // the next started intent off the shadow's queue, so any earlier unread start would be run
        // in its place.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        type(screen, R.id.edit_text, text);
        // The right-hand button confirms the screen, which sets the result code and result intent
        // read on the next line.
        screen.findViewById(R.id.right).performClick();
        // receiveResult hands the screen's result to the editor for the intent it was started
        // with, as the system would on finish; without it the editor never sees the entered text.
        shadowOf(editor).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void todayAndHistoryListTheirOrdersPageAndReload() throws Exception {
        // Today's list already holds all five of its orders, so pulling up loads nothing and only
        // toasts 没有更多了.
        TodayFragment.instance.onPullUpToRefresh(list(TodayFragment.instance));
        // The looper's clock is advanced by 800 ms so that delayed work posted by the pull-up runs
        // before the latest toast is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        ((TabLayout) OrderFragment.instance.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        HistoryFragment history = HistoryFragment.instance;
        // The lists part at midnight: today's five orders are not here, yesterday evening's SO21006 is.
        waitForBills(history, "SO21006", "SO21007", "SO21008", "SO21009", "SO21010",
                "SO21011", "SO21012", "SO21013", "SO21014", "SO21015");
        // A second page takes history from ten rows to twelve, so that page holds only two orders,
        // the last being SO21017.
        history.onPullUpToRefresh(list(history));
        waitFor(() -> orders(history).size() == 12);
        assertEquals("SO21017", orders(history).get(11).billNum);
        // Pulling down goes back to the first page of ten: a reload replaces the rows rather than
        // appending to them.
        history.onPullDownToRefresh(list(history));
        waitFor(() -> orders(history).size() == 10);
    }

    @Test
    public void statusMenuFiltersTheShownTabAndSearchKeepsIt() throws Exception {
        // On the today tab this tap opens main.orderTodayMenu; position 2 of that menu leaves only
        // SO21004 and SO21002 of the five.
        main.findViewById(R.id.text).performClick();
        ((ListView) main.orderTodayMenu.getContentView()).performItemClick(null, 2, 2);
        waitForBills(TodayFragment.instance, "SO21004", "SO21002");
        // A search for 1004 keeps the status filter: SO21004 matches both.
        search(main, R.id.search_1, "1004");
        waitForBills(TodayFragment.instance, "SO21004");
        // SO21003 is in today's list but was dropped by the status filter, so an empty result here
        // proves the search did not reset that filter.
        search(main, R.id.search_1, "1003");
        waitForBills(TodayFragment.instance);

        ((TabLayout) OrderFragment.instance.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // With the history tab selected, the same button opens main.orderHistoryMenu instead,
        // whose position 6 leaves only SO21014.
        main.findViewById(R.id.text).performClick();
        ((ListView) main.orderHistoryMenu.getContentView()).performItemClick(null, 6, 6);
        waitForBills(HistoryFragment.instance, "SO21014");
    }

    @Test
    public void editorShowsAnOrderAndSavesStatusCourierAndPhone() throws Exception {
        // Position 4 lands on SO21002, the fourth order row, because the refreshable ListView
        // counts one header position before the orders; the final check reads the same order as
        // index 3 of orders.
        list(TodayFragment.instance).getRefreshableView().performItemClick(null, 4, 4);
        // The intent main started is kept so that the editor's result can be handed back to main
        // at the end.
        Intent opened = shadowOf(main).getNextStartedActivity();
        OrderModifyActivity editor = openEditor(opened);
        assertEquals("SO21002", text(editor, R.id.billNum));
        assertEquals("王芳", text(editor, R.id.name));
        assertEquals("上海市徐汇区漕溪北路201号", text(editor, R.id.street));
        assertEquals("13911110002", text(editor, R.id.tel));
        assertEquals("微信支付", text(editor, R.id.payType));
        assertEquals("¥154.80", text(editor, R.id.totalPrice));
        assertEquals("暂无", text(editor, R.id.express));
        assertEquals("待发货", text(editor, R.id.status));
        assertEquals(2, ((ListView) editor.findViewById(R.id.listView)).getAdapter().getCount());

        // In both tests a status position n is stored as status n+1: position 2 here is saved as
        // 3, and position 3 in the next test as 4.
        editor.findViewById(R.id.order_status).performClick();
        pick(2);
        editor.findViewById(R.id.express_layout).performClick();
        // Courier position 2 shows 顺丰快递 and is stored with code shunfeng.
        pick(2);
        assertEquals("顺丰快递", text(editor, R.id.order_express));
        editor.findViewById(R.id.expressId).performClick();
        enter(editor, ExpressIdActivity.class, "SF9000001");
        editor.findViewById(R.id.phone).performClick();
        enter(editor, PhoneModifyActivity.class, "13922223333");
        editor.findViewById(R.id.save).performClick();
        // The editor finishes only after a save goes through, so waiting for isFinishing is what
        // orders the reads of the server below.
        waitFor(editor::isFinishing);

        // Index 1 of the stored orders is the order just edited, SO21002, as its tel and status
        // checks confirm.
        JsonObject stored = server.all("orders").get(1);
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals("shunfeng", stored.get("expressCompanyCode").getAsString());
        assertEquals("SF9000001", stored.get("expressNum").getAsString());
        assertEquals("13922223333", stored.get("tel").getAsString());
        // Main gets the editor's result code with no data; its reload must then show status 3 on
        // SO21002, the fourth row.
        shadowOf(main).receiveResult(opened, shadowOf(editor).getResultCode(), null);
        waitFor(() -> orders(TodayFragment.instance).get(3).status == 3);
    }

    @Test
    public void editorChecksItsInput() throws Exception {
        // The editor takes the order to load from the id extra; the same intent is reused for all
        // three editors below.
        Intent intent = new Intent(main, OrderModifyActivity.class).putExtra("id", "o1004");
        // A tap on 保存 before the order has loaded sends nothing.
        Robolectric.buildActivity(OrderModifyActivity.class, intent).setup().get().findViewById(R.id.save).performClick();
        // waitForBackend lets any request the early tap might have sent reach the server, so the
        // unchanged tel proves that nothing was sent.
        waitForBackend();
        assertEquals("13911110004", server.all("orders").get(3).get("tel").getAsString());
        OrderModifyActivity editor = openEditor(intent);
        editor.findViewById(R.id.order_status).performClick();
        // This status needs a courier, so save is refused with 快递公司必选; once a courier is picked,
        // the missing number is refused next with 单号为必填项.
        pick(3);
        editor.findViewById(R.id.save).performClick();
        assertEquals("快递公司必选", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.express_layout).performClick();
        pick(4);
        editor.findViewById(R.id.save).performClick();
        assertEquals("单号为必填项", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.phone).performClick();
        // A seven-digit phone is refused on return with 号码格式不对, and the stored tel below stays the
        // old one.
        enter(editor, PhoneModifyActivity.class, "1392222");
        assertEquals("号码格式不对", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.expressId).performClick();
        // An empty tracking number is refused on return with 单号必须填写.
        enter(editor, ExpressIdActivity.class, "");
        assertEquals("单号必须填写", ShadowToast.getTextOfLatestToast());

        // No courier needs no number; a received order's status is then fixed.
        editor.findViewById(R.id.express_layout).performClick();
        // Courier position 0 is no courier: the tracking-number row is hidden and the order is
        // stored with code 0 and no expressNum key at all.
        pick(0);
        assertEquals(View.GONE, editor.findViewById(R.id.expressId).getVisibility());
        editor.findViewById(R.id.save).performClick();
        waitFor(editor::isFinishing);
        JsonObject stored = server.all("orders").get(3);
        assertEquals(4, stored.get("status").getAsInt());
        assertEquals("0", stored.get("expressCompanyCode").getAsString());
        assertEquals("13911110004", stored.get("tel").getAsString());
        assertFalse(stored.has("expressNum"));
        // A fresh editor on the now-stored status 4 order refuses any change of status with a
        // toast.
        OrderModifyActivity received = openEditor(intent);
        received.findViewById(R.id.order_status).performClick();
        assertEquals("此订单状态不可更改", ShadowToast.getTextOfLatestToast());
    }
}
