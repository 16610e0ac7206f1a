/*
 * Tests the comment review list opened from the home tab. setUp logs in through the main screen,
 * taps its fir_2 cell, builds CommentsActivity from the started intent and waits for ten rows.
 * comment returns the Comments object behind a row, shown joins every row's username and content
 * into one string for a single comparison, and status reads a comment's stored status from the
 * server by id. The tests cover paging, search and the two review actions, checking both the list
 * and the server record.
 */
package com.my.maxleaptest.activity.homepage;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.model.Comments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.item;
import static com.my.maxleaptest.AppTestHelper.row;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.search;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static com.my.maxleaptest.AppTestHelper.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    private ShopServer server;
    private CommentsActivity comments;
    private PullToRefreshListView list;

    /** Opens the comment review as the home tab's 待评价订单 cell does; waits for the first page. */
    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
        MainActivity main = AppTestHelper.openMain();
        main.findViewById(R.id.fir_2).performClick();
        comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (PullToRefreshListView) comments.findViewById(R.id.listView);
        waitForRows(list, 10);
    }

    private Comments comment(int i) {
        return (Comments) item(list, i);
    }

    private String shown() {
        // Appends username then content for each row, with a semicolon after each: two rows give
        // "name1content1;name2content2;".
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            users.append(comment(i).username).append(comment(i).content).append(';');
        }
        return users.toString();
    }

    private int status(String id) {
        // Scans the server's comments for the id; a missing id fails the test with the id as its
        // message.
        for (JsonObject c : server.all("comments")) {
            if (id.equals(c.get("id").getAsString())) {
                return c.get("status").getAsInt();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void listPagesReloadsAndSearches() throws Exception {
        assertEquals("王芳", comment(0).username);
        assertEquals("智利车厘子 2斤", comment(0).prodTitle);
        assertEquals("未审核", text(row(list, 0), R.id.txt3));

        // There are eleven comments in all: the pull up adds one row, c5009, and the pull up after
        // it finds nothing.
        comments.onPullUpToRefresh(list);
        waitForRows(list, 11);
        assertEquals("c5009", comment(10).id);
        comments.onPullUpToRefresh(list);
        // The empty page adds no rows, so the looper is run for 800 ms before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        comments.onPullDownToRefresh(list);
        waitForRows(list, 10);

        search(comments, R.id.right_img, "李娜");
        waitForRows(list, 2);
        assertEquals("李娜抽纸有点薄。;李娜坚果新鲜，每天一包。;", shown());
        search(comments, R.id.right_img, "甜");
        // The wait checks the first row's content as well as the count, because the previous
        // search also left two rows and a count alone could pass before the new results arrive.
        waitFor(() -> rows(list) == 2 && comment(0).content.contains("甜"));
        assertEquals("王芳脐橙很甜，汁水多。;张伟苹果很脆很甜，包装也好。;", shown());
        // An empty search clears the filter, so the full first page of ten returns.
        search(comments, R.id.right_img, "");
        waitForRows(list, 10);
    }

    @Test
    public void approveFromRowAndRejectInTheComment() throws Exception {
        // Row 0 (c5003) is unreviewed: its 通过 approves it.
        row(list, 0).findViewById(R.id.txt4).performClick();
        // comment(0).status comes from the list's own item, so the wait holds until the list shows
        // the approval; status then confirms that the server stored 1.
        waitFor(() -> comment(0).status == 1);
        assertEquals(1, status("c5003"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已审核", text(row(list, 0), R.id.txt3));

        // Row 1 (c5005) opens the comment, where 不通过 rejects it and the list reloads.
        list.getRefreshableView().performItemClick(null, 2, 2);
        // The comment is started for a result, so its intent is taken from the for-result queue
        // and handed back later with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(comments).getNextStartedActivityForResult();
        CommentsModifyActivity modify = Robolectric.buildActivity(CommentsModifyActivity.class, started.intent).setup().get();
        waitFor(() -> "未审核".equals(text(modify, R.id.status)));
        assertEquals("一般般。", text(modify, R.id.content));
        assertEquals("红富士苹果 5斤装", text(modify, R.id.prodTitle));
        modify.findViewById(R.id.no).performClick();
        waitFor(modify::isFinishing);
        assertEquals(2, status("c5005"));
        // Handing the modify screen's result code back to the list makes it reload; the wait then
        // finds row 1 with status 2.
        shadowOf(comments).receiveResult(started.intent, shadowOf(modify).getResultCode(), null);
        waitFor(() -> comment(1).status == 2);
    }
}
