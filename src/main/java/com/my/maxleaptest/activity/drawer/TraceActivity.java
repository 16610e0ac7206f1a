/*
 * Shows a paged, pull-to-refresh list of usage traces, fetched through ApiManager.getTraces in
 * pages of pageSize with the "-createdAt" sort argument. loadedCount is the offset for the next
 * request and is resynced to the list size after each non-empty page. loadingMore, set by a
 * pull-up, makes the callback append instead of replace. A pull-down zeroes loadedCount and
 * totalCount, so the next response restarts from offset 0 and sets a new total.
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
import com.my.maxleaptest.adapter.TraceAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.Trace;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class TraceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private TextView titleView;
    private ImageView backButton;
    private PullToRefreshListView listView;
    private List<Trace> traces;
    private TraceAdapter adapter;
    private int loadedCount;
    private boolean loadingMore;
    /**
     * Server total taken only from the first response after being zeroed; a pull-up compares the
     * list size with it to decide whether to fetch again.
     */
    private int totalCount;
    private static int pageSize = 10;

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
        setContentView(R.layout.activity_trace);

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("使用记录");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        if (traces == null) {
            traces = new ArrayList<>();
        }
        // A new activity starts with an empty list, so onCreate always issues the first request
        // here. The adapter is built on the same list object that the callback later fills.
        if (traces.isEmpty()) {
            loadTraces();
        }
        if (adapter == null) {
            adapter = new TraceAdapter(this, traces);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        LayoutUtils.setupRefreshLabels(listView);
        listView.setEmptyView(EmptyViewUtils.createEmptyView(this, null));
    }

    public void loadTraces() {
        ApiManager.getInstance().getTraces(loadedCount, pageSize, "-createdAt", new ApiManager.ResultCallback() {
            public void onResult(ResultModel<Trace> resultModel) {
                listView.onRefreshComplete();
                if (totalCount == 0) {
                    totalCount = resultModel.count;
                }
                // A null or empty page changes nothing: the old rows stay, loadingMore keeps its
                // value and the adapter is not notified, even after a pull-down.
                if (resultModel.results != null && !resultModel.results.isEmpty()) {
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        traces.clear();
                    }
                    traces.addAll(resultModel.results);
                    // With 10 rows held and a page of 10 appended, loadedCount becomes 20, the
                    // offset of the next pull-up request.
                    loadedCount = traces.size();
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
        loadTraces();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Set before the check, so when no more rows remain it stays true until a pull-down or a
        // non-empty page resets it. With totalCount 30 and 30 rows shown, a toast appears after
        // 800 ms and the refresh animation ends. With 20 shown, rows from offset 20 are fetched.
        loadingMore = true;
        if (traces.size() == totalCount) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showToast(TraceActivity.this, "没有更多了");
                    listView.onRefreshComplete();
                }

            }, 800);
        } else {
            loadTraces();
        }
    }
}
