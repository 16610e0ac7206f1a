/*
 * Drives the main screen under Robolectric against the ShopServer backend that AppTestHelper hands
 * out. Each test gets a fresh server handle, the application and a logged-in main screen from
 * setUp, then clicks the bottom tabs, the drawer items, logout or back. The tests check the pager
 * page, the title, label colours and icons, and which activity is started next. The private
 * helpers look up views on main, so they only work after setUp has run. nextStarted takes intents
 * off the shadow's queue of started activities, so each started screen can be read only once.
 */
package com.my.maxleaptest.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.drawer.MemberActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;
import com.my.maxleaptest.activity.drawer.ResetPasswordActivity;
import com.my.maxleaptest.activity.drawer.TraceActivity;
import com.my.maxleaptest.fragment.ProductFragment;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.view.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShopServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
        app = RuntimeEnvironment.getApplication();
        main = AppTestHelper.openMain();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.title_name)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Checks the four signs of a selected tab: the pager's current page, the title text, the tab
     * label coloured blue, and the tab image. The image is compared through the drawable's shadow,
     * which records the resource id the drawable was created from.
     */
    private void assertTab(int page, String title, int textId, int imageId, int selectIcon) {
        assertEquals(page, ((MyViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(title, title());
        assertEquals(main.getResources().getColor(R.color.blue), ((TextView) main.findViewById(textId)).getCurrentTextColor());
        assertEquals(selectIcon, shadowOf(((ImageView) main.findViewById(imageId)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Pops the next started intent and turns its component into a class. It returns null when
     * nothing was started or the intent names no component, so a null result means no screen was
     * opened by class.
     */
    private Class<?> nextStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    /**
     * Resolves the component's class name by reflection. An unknown name fails the test as an
     * AssertionError instead of surfacing a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsShowTheirPagesAndTitleControls() {
        assertTab(0, "首页", R.id.fir_txt, R.id.fir_img, R.mipmap.homepage_btn_select);
        // On opening, page 0 is selected and the secondary title bar is hidden.
        assertEquals(View.GONE, visibility(R.id.title_layout_1));

        main.findViewById(R.id.bottom_second).performClick();
        assertTab(1, "客户", R.id.sec_txt, R.id.sec_img, R.mipmap.member_btn_select);
        // Selecting another tab turns the earlier tab's label back to gray, so only the current
        // label is blue.
        assertEquals(main.getResources().getColor(R.color.main_btn_text_gray), ((TextView) main.findViewById(R.id.fir_txt)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(R.id.title_layout_1));
        assertEquals("分类", ((TextView) main.findViewById(R.id.text)).getText().toString());

        main.findViewById(R.id.bottom_third).performClick();
        assertTab(2, "订单", R.id.thi_txt, R.id.thi_img, R.mipmap.order_btn_select);
        assertEquals("状态", ((TextView) main.findViewById(R.id.text)).getText().toString());

        main.findViewById(R.id.bottom_forth).performClick();
        assertTab(3, "商品", R.id.for_txt, R.id.for_img, R.mipmap.product_btn_select);
        assertEquals(View.GONE, visibility(R.id.title_layout_1));
        assertEquals(View.VISIBLE, visibility(R.id.search));
        // The category page's title bar holds its search and the add button.
        ((android.support.v4.view.ViewPager) ProductFragment.instance.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(View.GONE, visibility(R.id.search));
        assertEquals(View.VISIBLE, visibility(R.id.title_layout_2));
        assertEquals(View.VISIBLE, visibility(R.id.add));

        // Leaving the product tab hides both the category title bar and the product search that
        // the product tab had shown.
        main.findViewById(R.id.bottom_fifth).performClick();
        assertTab(4, "交易", R.id.fif_txt, R.id.fif_img, R.mipmap.trade_btn_select);
        assertEquals(View.GONE, visibility(R.id.title_layout_2));
        assertEquals(View.GONE, visibility(R.id.search));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Clicking the user view starts the drawer animation, so the drawer does not report open
        // until the loop below has advanced it.
        main.findViewById(R.id.user).performClick();
        // The drawer slides in as it is drawn, frame by frame.
        for (int frame = 0; frame < 50; frame++) {
            // Each pass moves the main looper on by 20 ms; 50 passes cover one second of
            // animation.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.resetPassword).performClick();
        // Each click is checked before the next item is tapped, because nextStarted removes the
        // intent it reads; the next read then sees only the following start.
        assertEquals(ResetPasswordActivity.class, nextStarted());
        main.findViewById(R.id.member).performClick();
        assertEquals(MemberActivity.class, nextStarted());
        main.findViewById(R.id.trace).performClick();
        assertEquals(TraceActivity.class, nextStarted());
        main.findViewById(R.id.pushLog).performClick();
        assertEquals(PushLogActivity.class, nextStarted());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The token is read before logout, because afterwards the stored user is gone and the
        // token could no longer be found for the server check.
        String token = AccountStore.getInstance().loadUser(app).sessionToken;
        main.findViewById(R.id.logout).performClick();
        // The login screen is not read straight away but awaited with waitForStart.
        assertEquals(LoginActivity.class, classOf(AppTestHelper.waitForStart(main)));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(AccountStore.getInstance().loadUser(app));
        // The server no longer holds the token, so the session ended on the server as well as on
        // the device.
        assertFalse(server.hasSession(token));
    }

    @Test
    public void failedLogoutOnlyCloses() throws Exception {
        // With the server stopped, the logout request fails. The finally block starts the server
        // again so that later tests find it running even if an assertion here fails.
        ShopServer.stop();
        try {
            main.findViewById(R.id.logout).performClick();
            waitFor(main::isFinishing);
            // On failure the screen still closes, but it starts nothing and the stored user stays,
            // so the device keeps its login.
            assertNull(nextStarted());
            User user = AccountStore.getInstance().loadUser(app);
            assertNotNull(user);
        } finally {
            ShopServer.start();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        // The first back press only warns with a toast and leaves the screen open. Both presses
        // run without the clock advancing, so the second falls inside the two-second window and
        // finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
