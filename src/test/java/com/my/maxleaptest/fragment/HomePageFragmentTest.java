/*
 * Robolectric tests that drive the home page fragment of MainActivity against the backend started
 * by AppTestHelper.server(). They check the shop header, today's and all-time order figures, the
 * two line charts with their range menus, and the shortcut buttons. setUp opens the main activity
 * and blocks until the home data has landed. The helpers look up the HomePageFragment afresh on
 * every call, so they still work after a tab switch rebuilds its view. Chart values are flattened
 * into float arrays whose index is the day's position on the axis.
 */
package com.my.maxleaptest.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.homepage.CommentsActivity;
import com.my.maxleaptest.activity.homepage.MessageModifyActivity;
import com.my.maxleaptest.view.MyViewPager;
import com.my.maxleaptest.view.TitlePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.server();
        main = AppTestHelper.openMain();
        // All three loads must be finished before any test reads the screen: the second chart has
        // data, the shop name is filled, and the score has left its initial "0.00".
        waitFor(() -> data(R.id.lineChart2) != null && !text(R.id.username).isEmpty() && !text(R.id.score).equals("0.00"));
    }

    /**
     * The lookup is never cached, because the fragment's view can be rebuilt between calls. It
     * fails with an AssertionError when no HomePageFragment is attached.
     */
    private HomePageFragment home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                return (HomePageFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    private String text(int id) {
        return ((TextView) home().getView().findViewById(id)).getText().toString();
    }

    private LineData data(int chart) {
        return ((LineChart) home().getView().findViewById(chart)).getData();
    }

    /**
     * Reads only the first data set. The assertion checks that entry i has x index i, so array
     * slot i is axis position i with no gaps or reordering. For example, values()[6] is the last
     * of seven days.
     */
    private float[] values(int chart) {
        LineDataSet set = (LineDataSet) data(chart).getDataSets().get(0);
        float[] values = new float[set.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            assertEquals(i, set.getEntryForIndex(i).getXIndex());
            values[i] = set.getEntryForIndex(i).getVal();
        }
        return values;
    }

    /**
     * Taps row `position` of the popup's list as a user would, passing a null view and the
     * position as the id.
     */
    private static void pick(TitlePopupWindow menu, int position) {
        ((ListView) menu.getContentView()).performItemClick(null, position, position);
    }

    @Test
    public void showsShopFiguresTodayAndRating() throws Exception {
        assertEquals("鲜果小铺", text(R.id.username));
        // The icon comes through Glide, which waits for a drawn frame: let the clock run.
        ImageView photo = (ImageView) home().getView().findViewById(R.id.photo);
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so Glide's posted work can run until
            // the drawable it sets appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return photo.getDrawable() instanceof GlideDrawable;
        });
        // Rating: the mean of the 11 seeded scores, 43 / 11.
        assertEquals("3.91", text(R.id.score));
        // The 0.05 tolerance allows for the RatingBar rounding 3.909… to its step size.
        assertEquals(3.91f, ((RatingBar) home().getView().findViewById(R.id.rating)).getRating(), 0.05f);
        // Today: o1001 unpaid, o1002 and o1004 to ship, o1003 shipped, o1005 exception; sold 154.80 + 99.00 + 47.80.
        assertEquals("¥301.60", text(R.id.totalAmount));
        assertEquals("1件", text(R.id.unPaidAmount));
        assertEquals("2件", text(R.id.sendNot));
        assertEquals("1件", text(R.id.sentCount));
        assertEquals("0件", text(R.id.receivedCount));
        assertEquals("0件", text(R.id.commentCoun));
        assertEquals("1件", text(R.id.exceptionCount));
        // All time: the 10 orders of status 2 to 5.
        assertEquals("¥1012.30", text(R.id.totalPrice));
        assertEquals("10件", text(R.id.count));
    }

    @Test
    public void chartsDrawSevenDaysAndEachMenuRedrawsItsChart() throws Exception {
        // Day i of 7 is 7 - i days ago: o1010 (5 days), o1009 (3), o1008 (2), o1007 (yesterday).
        assertArrayEquals(new float[]{0, 0, 47.70f, 0, 99.70f, 79.80f, 86.80f}, values(R.id.lineChart1), 0.001f);
        // Orders per day over the same seven days as the sales chart; each of the four dated
        // orders counts once.
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 1}, values(R.id.lineChart2), 0.001f);
        // The last label (index 6 of 7) is yesterday in MM.dd form. The charts therefore end the
        // day before today.
        String yesterday = new SimpleDateFormat("MM.dd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(yesterday, data(R.id.lineChart1).getXVals().get(6));

        // Tapping the first chart's layout shows popupWindow_1. Item 1 selects the 30-day range.
        home().getView().findViewById(R.id.chart_layout1).performClick();
        assertTrue(home().popupWindow_1.isShowing());
        pick(home().popupWindow_1, 1);
        assertEquals("30天", text(R.id.chart1_time));
        // The reload runs asynchronously, so the test waits until the axis holds 30 labels.
        waitFor(() -> data(R.id.lineChart1).getXVals().size() == 30);
        float[] sales = values(R.id.lineChart1);
        // With 30 slots, index i is 30 - i days ago: index 10 is 20 days ago, index 22 is 8 days
        // ago, and index 29 is yesterday, which matches the seven-day chart's last value.
        assertEquals(193.00f, sales[10], 0.001f);  // o1013, 20 days ago
        assertEquals(123.00f, sales[22], 0.001f);  // o1011, 8 days ago
        assertEquals(86.80f, sales[29], 0.001f);
        // Changing the first chart's range leaves the second chart at seven days.
        assertEquals(7, values(R.id.lineChart2).length);
        // The view made anew on return from a far tab draws each chart from its own range.
        main.findViewById(R.id.bottom_fifth).performClick();
        // Lets the move to the fifth tab finish before the test returns to the first one.
        AppTestHelper.settle(main);
        main.findViewById(R.id.bottom_first).performClick();
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 1}, values(R.id.lineChart2), 0.001f);
        // The first chart keeps its 30-day range and values after the view is rebuilt.
        assertArrayEquals(sales, values(R.id.lineChart1), 0.001f);

        home().getView().findViewById(R.id.chart_layout2).performClick();
        // Item 2 of the second chart's menu selects the 60-day range. Index 15 of 60 is 60 - 15 =
        // 45 days ago.
        pick(home().popupWindow_2, 2);
        assertEquals("60天", text(R.id.chart2_time));
        waitFor(() -> data(R.id.lineChart2).getXVals().size() == 60);
        assertEquals(1f, values(R.id.lineChart2)[15], 0.001f);  // o1015, 45 days ago
        // The second chart's change does not touch the first chart, which stays at 30 days.
        assertEquals(30, values(R.id.lineChart1).length);
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        // fir_2 and fir_4 start activities, while fir_3 and fir_1 only switch the main pager and
        // its title.
        MyViewPager pager = (MyViewPager) main.findViewById(R.id.viewPager);
        home().getView().findViewById(R.id.fir_2).performClick();
        assertEquals(CommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home().getView().findViewById(R.id.fir_4).performClick();
        assertEquals(MessageModifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home().getView().findViewById(R.id.fir_3).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals("交易", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
        // Returns to the home tab so that fir_1 is tapped on the visible home view.
        main.findViewById(R.id.bottom_first).performClick();
        home().getView().findViewById(R.id.fir_1).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("商品", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
    }
}
