/*
 * Exercises the four screens reached from the main screen's drawer: the accounts list, the push
 * log, the trace list and password reset. open logs in on a fresh main screen and clicks a drawer
 * item. It then checks that the started intent names the expected class and builds that activity
 * from the same intent, so the screen receives whatever extras the main screen set. List rows are
 * read with AppTestHelper's row and rows helpers, and waitForRows is called before any row is
 * read. The server field holds the backend, whose stored records are inspected after edits.
 */
package com.my.maxleaptest.activity.drawer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.LoginActivity;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.homepage.CommentsModifyActivity;
import com.my.maxleaptest.activity.member.CashManageActivity;
import com.my.maxleaptest.activity.member.RechargeManageActivity;
import com.my.maxleaptest.activity.order.OrderModifyActivity;
import com.my.maxleaptest.util.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.row;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.type;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static com.my.maxleaptest.AppTestHelper.waitForRows;
import static com.my.maxleaptest.AppTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
    }

    /** Logs in, taps the drawer item and opens the screen with the intent MainActivity starts. */
    private <T extends Activity> T open(Class<T> type, int item) throws Exception {
        MainActivity main = AppTestHelper.openMain();
        main.findViewById(item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class is checked before the activity is built, so a drawer item wired to the wrong
        // screen fails here rather than at a later view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PullToRefreshListView list(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.listView);
    }

    /** Taps a row's 删除 and confirms. */
    private static void delete(PullToRefreshListView list, int i) {
        // txt4 is the row's delete view.
        row(list, i).findViewById(R.id.txt4).performClick();
        // The confirm dialog is taken as the latest dialog, so nothing else may open a dialog
        // between the click and this lookup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该用户？", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void accountsPageReloadAndDelete() throws Exception {
        MemberActivity screen = open(MemberActivity.class, R.id.member);
        PullToRefreshListView list = list(screen);
        // The first page holds ten accounts.
        waitForRows(list, 10);
        View first = row(list, 0);
        assertEquals("店长", text(first, R.id.txt1));
        assertEquals("13800000001", text(first, R.id.txt2));
        assertEquals("管理员", text(first, R.id.txt3));
        // A pull up asks for the next page. With eleven accounts and ten per page it adds one row,
        // and the pull up after that finds nothing and only shows a toast.
        screen.onPullUpToRefresh(list);
        waitForRows(list, 11);
        assertEquals("店长助理", text(row(list, 10), R.id.txt1));
        screen.onPullUpToRefresh(list);
        // An empty page adds no rows, so there is nothing to poll; the looper is run for one
        // second and then the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Pulling down reloads from the first page, which drops the list back to ten rows.
        screen.onPullDownToRefresh(list);
        waitForRows(list, 10);

        delete(list, 1);
        // The wait covers both the server's count and row 1's name, because the list refreshes
        // only after the server has deleted the account.
        waitFor(() -> server.all("users").size() == 10 && !"店员小李".equals(text(row(list, 1), R.id.txt1)));
        // The list's own row, rebound in place: the account without a role shows none.
        shadowOf(Looper.getMainLooper()).idle();
        // ListView position 2 is data row 1, because position 0 is taken by the pull-to-refresh
        // header. Subtracting the first visible position turns the position into a child index.
        View shown = list.getRefreshableView().getChildAt(2 - list.getRefreshableView().getFirstVisiblePosition());
        assertEquals("客服小王", text(shown, R.id.txt1));
        // A row for an account with no role must show empty text rather than the role left over
        // from the row's earlier binding.
        assertEquals("", text(shown, R.id.txt3));
        assertEquals(10, rows(list));
        // Deleting down to the last account empties the list.
        for (int n = 10; n > 0; n--) {
            delete(list, 0);
            waitForRows(list, n - 1);
        }
    }

    @Test
    public void pushLogPagesReloadsAndOpensRecords() throws Exception {
        PushLogActivity screen = open(PushLogActivity.class, R.id.pushLog);
        PullToRefreshListView list = list(screen);
        waitForRows(list, 10);
        assertEquals("您有一笔新订单 SO21002 待发货", text(row(list, 0), R.id.content));
        assertEquals("订单", text(row(list, 0), R.id.type));
        // The newest four rows are one of each type.
        Class<?>[] screens = {OrderModifyActivity.class, CashManageActivity.class, CommentsModifyActivity.class, RechargeManageActivity.class};
        String[] ids = {"o1002", "w3001", "c5003", "r4001"};
        for (int i = 0; i < 4; i++) {
            // performItemClick takes the ListView position, which is one more than the data row
            // because of the header, so position i + 1 taps row i.
            list.getRefreshableView().performItemClick(null, i + 1, i + 1);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each record type opens its own screen and passes the record's id in the id extra.
            assertEquals(ids[i], started.getStringExtra("id"));
        }
        screen.onPullUpToRefresh(list);
        waitForRows(list, 11);
        // Position 11 is row 10, the record that arrived with the second page; it carries no id,
        // so the tap only shows a toast.
        list.getRefreshableView().performItemClick(null, 11, 11);
        assertEquals("消息无ID，无法跳转详情", ShadowToast.getTextOfLatestToast());
        screen.onPullDownToRefresh(list);
        waitForRows(list, 10);
    }

    @Test
    public void pushLogFiltersByType() throws Exception {
        PushLogActivity screen = open(PushLogActivity.class, R.id.pushLog);
        PullToRefreshListView list = list(screen);
        waitForRows(list, 10);
        // The right button opens typePopup, whose content view is the ListView of types.
        screen.findViewById(R.id.right).performClick();
        ListView menu = (ListView) screen.typePopup.getContentView();
        // Menu position 3 picks the type that shows as 提现, of which three records are expected.
        menu.performItemClick(null, 3, 3);
        waitForRows(list, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("提现", text(row(list, i), R.id.type));
        }
        screen.findViewById(R.id.right).performClick();
        // Position 0 clears the filter, so the full first page of ten comes back.
        menu.performItemClick(null, 0, 0);
        waitForRows(list, 10);
    }

    @Test
    public void traceListsAndPages() throws Exception {
        TraceActivity screen = open(TraceActivity.class, R.id.trace);
        PullToRefreshListView list = list(screen);
        waitForRows(list, 10);
        View first = row(list, 0);
        assertEquals("店员小李", text(first, R.id.txt1));
        assertEquals("上海市徐汇区", text(first, R.id.txt2));
        // The expected date is computed at run time from LocalDate.now(), while the expected time
        // is fixed.
        assertEquals(java.time.LocalDate.now().toString(), text(first, R.id.txt3));
        assertEquals("修改订单 SO21003", text(first, R.id.txt4));
        assertEquals("09:15:00", text(first, R.id.txt5));
        screen.onPullUpToRefresh(list);
        waitForRows(list, 11);
        // The row from the second page is a login record.
        assertEquals("登录", text(row(list, 10), R.id.txt4));
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        ResetPasswordActivity screen = open(ResetPasswordActivity.class, R.id.resetPassword);
        type(screen, R.id.originalPassword, "admin123");
        type(screen, R.id.password, "secret99");
        type(screen, R.id.makeSure, "secret99");
        screen.findViewById(R.id.save).performClick();
        waitFor(screen::isFinishing);

        // Deleting the stored user clears the login on the device, so a new login screen can check
        // against the server which password is now accepted.
        AccountStore.getInstance().deleteUser(screen);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "admin123");
        login.findViewById(R.id.login).performClick();
        // The old password is refused, and the new one logs in and starts the main screen.
        waitForToast("账号或密码错误");
        type(login, R.id.password, "secret99");
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), AppTestHelper.waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void passwordChecksAndWrongOldPassword() throws Exception {
        ResetPasswordActivity screen = open(ResetPasswordActivity.class, R.id.resetPassword);
        // Each step fills the three fields and expects the toast of the first check that fails.
        // The checks run in order: old password, new password, confirmation, then whether the two
        // new passwords match. The toast is read at once, without waiting.
        String[][] steps = {{"", "", "", "请填写原始密码"}, {"x", "", "", "请填写新密码"},
                {"x", "secret99", "", "请再次填写新密码"}, {"x", "secret99", "secret98", "密码不一致"}};
        for (String[] s : steps) {
            type(screen, R.id.originalPassword, s[0]);
            type(screen, R.id.password, s[1]);
            type(screen, R.id.makeSure, s[2]);
            screen.findViewById(R.id.save).performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // With every field filled and the new passwords matching, the save goes to the server,
        // which refuses the old password x. The screen stays open and the stored password is still
        // admin123.
        type(screen, R.id.makeSure, "secret99");
        screen.findViewById(R.id.save).performClick();
        waitForToast("原始密码错误");
        assertFalse(screen.isFinishing());
        assertEquals("admin123", server.all("users").get(0).get("password").getAsString());
    }
}
