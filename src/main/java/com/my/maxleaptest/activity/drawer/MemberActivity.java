/*
 * Shows a paged, pull-to-refresh list of user accounts and lets other classes delete one through
 * the static instance. Each load asks ApiManager.getUsers for pageSize rows starting at
 * loadedCount. The callback either replaces the list or, when a pull-up has set loadingMore,
 * appends to it, then resyncs loadedCount to the list size. A pull-down and a successful delete
 * both reset loadedCount, totalCount and loadingMore before reloading, so the next response starts
 * from offset 0 and sets a fresh totalCount.
 */
package com.my.maxleaptest.activity.drawer;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.MemberAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.Users;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
    private TextView titleView;
    private ImageView backButton;
    private PullToRefreshListView listView;
    private List<Users> users;
    private MemberAdapter adapter;
    private int loadedCount;
    private boolean loadingMore;
    /**
     * Row count reported by the server, taken only from the first response after it is zeroed;
     * onPullUpToRefresh compares the list size with it to decide whether more rows exist.
     */
    private int totalCount;
    private static int pageSize = 10;
    /**
     * Set in onCreate, so it refers to the most recently created instance, and cleared when that
     * instance is destroyed.
     */
    public static MemberActivity instance = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        instance = this;

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("账号管理");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // A new activity always starts with null fields, so this path creates the list and starts
        // the first load. The adapter wraps the same list object, so the callback's clear and
        // addAll calls show up after notifyDataSetChanged.
        if (users == null) {
            users = new ArrayList<>();
        }
        if (users.isEmpty()) {
            loadUsers();
        }
        if (adapter == null) {
            adapter = new MemberAdapter(this, users);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setEmptyView(EmptyViewUtils.createEmptyView(this, null));
        LayoutUtils.setupRefreshLabels(listView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it, so destroying an
        // older activity leaves a newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Deletes the row at the given position by its id. On success the whole list is reloaded from
     * offset 0 instead of removing the row locally, so loadedCount and totalCount match the server
     * again.
     */
    public void deleteUser(int position) {
        ApiManager.getInstance().deleteUsers(users.get(position).id, new ApiManager.ResultCallback() {
            public void onResult(ResultModel resultModel) {
                loadedCount = 0;
                totalCount = 0;
                loadingMore = false;
                loadUsers();
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("deleteUser throwable : " + error.getMessage());
                // The failure message is expected to be a JSON object with an errorMessage field,
                // whose text is toasted; any other message only prints a stack trace and shows the
                // user nothing.
                try {
                    JSONObject json = new JSONObject(error.getMessage());
                    String errorMessage = json.getString("errorMessage");
                    MessageUtils.showToast(MemberActivity.this, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((ResultModel) o);
            }

        });
    }

    public void loadUsers() {
        ApiManager.getInstance().getUsers(loadedCount, pageSize, new ApiManager.ResultCallback() {
            public void onResult(ResultModel<Users> resultModel) {
                listView.onRefreshComplete();
                // Only the first response after a reset sets totalCount; later pages keep it even
                // if the server's count changes.
                if (totalCount == 0) {
                    totalCount = resultModel.count;
                }
                // A null or empty page leaves the list and loadingMore unchanged after a pull-up;
                // any other load is emptied by it.
                if (resultModel.results != null && !resultModel.results.isEmpty()) {
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        users.clear();
                    }
                    users.addAll(resultModel.results);
                    // Offset for the next request: 10 rows held plus an appended page of 10 gives
                    // 20, so the next pull-up asks for rows from 20 onwards.
                    loadedCount = users.size();
                    adapter.notifyDataSetChanged();
                } else if (!loadingMore) {
                    users.clear();
                    loadedCount = 0;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("getOrderList throwable : " + error.getMessage());
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((ResultModel) o);
            }

        });
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadedCount = 0;
        loadingMore = false;
        totalCount = 0;
        loadUsers();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Set before the check, so in the no-more branch it stays true until a pull-down or a
        // non-empty page clears it.
        loadingMore = true;
        // With totalCount 25 and 20 rows shown, rows from offset 20 are loaded. With 25 shown, it
        // only toasts after 800 ms and ends the refresh animation. An empty list with totalCount 0
        // also counts as having no more.
        if (users.size() == totalCount) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showToast(MemberActivity.this, "没有更多了");
                    listView.onRefreshComplete();
                }

            }, 800);
        } else {
            loadUsers();
        }
    }
}
