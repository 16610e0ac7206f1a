package com.my.maxleaptest.activity.homepage;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.adapter.CommentsAdapter;
import com.my.maxleaptest.model.Comments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.waitFor;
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestHelper.logIn()).setup().get();
        main.findViewById(R.id.fir_2).performClick();
        comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (PullToRefreshListView) comments.findViewById(R.id.listView);
        waitFor(() -> rows().getCount() == 10);
    }

    private CommentsAdapter rows() {
        return (CommentsAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private Comments row(int i) {
        return (Comments) rows().getItem(i);
    }

    private String shown() {
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < rows().getCount(); i++) {
            users.append(row(i).username).append(row(i).content).append(';');
        }
        return users.toString();
    }

    private void search(String text) {
        comments.findViewById(R.id.right_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.popup_search_text)).setText(text);
        popup.getContentView().findViewById(R.id.popup_search_button).performClick();
    }

    private int status(String id) {
        for (JsonObject c : server.all("comments")) {
            if (id.equals(c.get("id").getAsString())) {
                return c.get("status").getAsInt();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void listPagesReloadsAndSearches() throws Exception {
        assertEquals("王芳", row(0).username);
        assertEquals("智利车厘子 2斤", row(0).prodTitle);
        assertEquals("未审核", ((TextView) rows().getView(0, null, list.getRefreshableView()).findViewById(R.id.txt3)).getText().toString());

        comments.onPullUpToRefresh(list);
        waitFor(() -> rows().getCount() == 11);
        assertEquals("c5009", row(10).id);
        comments.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        comments.onPullDownToRefresh(list);
        waitFor(() -> rows().getCount() == 10);

        search("李娜");
        waitFor(() -> rows().getCount() == 2);
        assertEquals("李娜抽纸有点薄。;李娜坚果新鲜，每天一包。;", shown());
        search("甜");
        waitFor(() -> rows().getCount() == 2 && row(0).content.contains("甜"));
        assertEquals("王芳脐橙很甜，汁水多。;张伟苹果很脆很甜，包装也好。;", shown());
        search("");
        waitFor(() -> rows().getCount() == 10);
    }

    @Test
    public void approveFromRowAndRejectInTheComment() throws Exception {
        // Row 0 (c5003) is unreviewed: its 通过 approves it.
        rows().getView(0, null, list.getRefreshableView()).findViewById(R.id.txt4).performClick();
        waitFor(() -> row(0).status == 1);
        assertEquals(1, status("c5003"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已审核", ((TextView) rows().getView(0, null, list.getRefreshableView()).findViewById(R.id.txt3)).getText().toString());

        // Row 1 (c5005) opens the comment, where 不通过 rejects it and the list reloads.
        ListView listView = list.getRefreshableView();
        listView.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult started = shadowOf(comments).getNextStartedActivityForResult();
        final CommentsModifyActivity modify = Robolectric.buildActivity(CommentsModifyActivity.class, started.intent).setup().get();
        waitFor(() -> "未审核".equals(((TextView) modify.findViewById(R.id.status)).getText().toString()));
        assertEquals("一般般。", ((TextView) modify.findViewById(R.id.content)).getText().toString());
        assertEquals("红富士苹果 5斤装", ((TextView) modify.findViewById(R.id.prodTitle)).getText().toString());
        modify.findViewById(R.id.no).performClick();
        waitFor(modify::isFinishing);
        assertEquals(2, status("c5005"));
        shadowOf(comments).receiveResult(started.intent, shadowOf(modify).getResultCode(), null);
        waitFor(() -> row(1).status == 2);
    }
}
