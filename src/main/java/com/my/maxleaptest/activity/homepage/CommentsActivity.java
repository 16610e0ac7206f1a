/*
 * Shows a paged, pull-to-refresh list of comments with a search filter, and opens a tapped comment
 * for editing. loadComments is the one fetch path: each caller first sets offset, loadingMore,
 * totalCount and filterQuery, and the callback then either replaces or extends the shared comments
 * list that the adapter shows. Pull-down and search start again from offset 0. Pull-up appends the
 * next page until the list size reaches the server count. Returning from the edit screen with the
 * matching result code reloads the first page without a filter.
 */
package com.my.maxleaptest.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.CommentsAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Comments;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.ClearEditText;
import com.my.maxleaptest.view.SearchPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;

    /**
     * Shared with the adapter, so it is changed in place (clear, addAll) rather than reassigned,
     * and notifyDataSetChanged redraws it.
     */
    private List<Comments> comments;
    private CommentsAdapter adapter;
    private SearchPopupWindow searchPopup;


    private PullToRefreshListView listView;
    /**
     * Index of the next record to request; it is set to the list size after each non-empty load
     * and reset to 0 to start over.
     */
    private int offset;
    /**
     * Tells the next response to append instead of replace; only pull-up sets it, and an appending
     * load that returns data clears it.
     */
    private boolean loadingMore;
    private static int pageSize = 10;
    /**
     * Server total, read only from the first response after it is reset to 0; pull-up compares the
     * list size against it to stop paging.
     */
    private int totalCount;

    /**
     * URL-encoded JSON filter sent with each request; it is null until the first search, and ""
     * when the search box is empty or after an edit.
     */
    private String filterQuery = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.right_img:
                // The listener is set again each time the popup is shown, so each search works on
                // this activity's current fields.
                searchPopup.showAtAnchorCenter(v);
                searchPopup.setListener(
                        new SearchPopupWindow.SearchListener() {
                            @Override
                            public void onSearch(ClearEditText et) {
                                if(et.getText().toString().equals(""))
                                {
                                    filterQuery ="";

                                }
                                else {
                                    // For input abc this builds
                                    // {"$or":[{"username":{"$regular":"abc"}},{"content":{"$regular":"abc"}}]},
                                    // matching either field; one keyWorld object is shared by both
                                    // branches.
                                    JSONObject keyWorld = new JSONObject();
                                    JSONObject Name = new JSONObject();
                                    JSONObject Content = new JSONObject();
                                    JSONArray filter = new JSONArray();
                                    JSONObject filterObj = new JSONObject();

                                    try {
                                        keyWorld.put("$regular", et.getText().toString());
                                        Name.put("username", keyWorld);
                                        Content.put("content", keyWorld);
                                        filter.put(0, Name);
                                        filter.put(1, Content);
                                        filterObj.put("$or", filter);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Uri.encode escapes the JSON so it can go in the request URL,
                                    // leaving ':' unescaped as asked.
                                    filterQuery = Uri.encode(filterObj.toString(),":");
                                }
                                // A new search restarts paging: with loadingMore false the
                                // response replaces the list, and totalCount 0 lets the new count
                                // be read.
                                offset = 0;
                                loadingMore = false;
                                totalCount = 0;
                                comments.clear();
                                loadComments();

                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comments);

        titleView = (TextView) findViewById(R.id.title_name);
        backButton = (ImageView) findViewById(R.id.back);
        searchButton = (ImageView) findViewById(R.id.right_img);

        titleView.setText("评论管理");

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommentsActivity.this, CommentsModifyActivity.class);
                // The pull-to-refresh list counts its header row in position, so position 1 is
                // comments index 0.
                intent.putExtra("id", comments.get(position - 1).id);
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_11);
            }
        });

        listView.setEmptyView(EmptyViewUtils.createEmptyView(this, null));

        searchPopup = new SearchPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (comments == null) {
            comments = new ArrayList<>();
        }

        if (comments.isEmpty()) {
            loadComments();
        }

        if (adapter == null) {
            adapter = new CommentsAdapter(this,comments);
        }

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        LayoutUtils.setupRefreshLabels(listView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CommentsModifyActivity returns this code after a successful status change; the list
        // reloads from offset 0 with the filter dropped, and a non-empty response replaces the old
        // rows because loadingMore is false.
        if (requestCode == Constant.START_ACTIVITY_CODE_11 && resultCode == Constant.RESULT_ACTIVITY_CODE_11){
            offset = 0;
            loadingMore = false;
            totalCount = 0;
            filterQuery ="";
            loadComments();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Stamps the pull header with the current date and time as the last update.
        String label = DateUtils.formatDateTime(this, System
                .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Resetting these makes the response replace the list with the first page and reread the
        // total; the current filter is kept.
        offset = 0;
        loadingMore = false;
        totalCount = 0;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadingMore = true;

        // Example: totalCount 23 and 23 rows loaded sends no request, and the toast and
        // onRefreshComplete are posted 800 ms later; with 20 rows it loads from offset 20.
        if (comments.size() == totalCount) {
            // 加载完毕
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showToast(CommentsActivity.this, "没有更多了");
                    listView.onRefreshComplete();
                }
            }, 800);
        }
        else {
            loadComments();
        }
    }

    public void loadComments() {
        // Requests pageSize records starting at offset, ordered by the "-createdAt" key, with the
        // current filter.
        ApiManager.getInstance().getComments(filterQuery,offset, pageSize, "-createdAt", new ApiManager.ResultCallback() {
            public void onResult(ResultModel<Comments> result) {
                listView.onRefreshComplete();
                if(totalCount == 0){
                    totalCount = result.count;
                }
                // Example: the first page of 10 replaces the list and sets offset 10, and a
                // pull-up page of 10 appends to make 20. A null or empty page leaves the list and
                // offset unchanged and does not clear loadingMore, but the adapter is still
                // notified.
                if(result.results != null && !result.results.isEmpty()) {
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        comments.clear();
                    }
                    comments.addAll(result.results);
                    offset = comments.size();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                // Only ends the refresh indicator and shows a toast; the paging state is
                // unchanged, so pulling again retries the same request.
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                MessageUtils.showToast(CommentsActivity.this, "访问服务器失败,请稍后再试");
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object result) {
                // Casts the untyped result and hands it to onResult, where the list is updated.
                onResult((ResultModel) result);
            }
        });
    }
}
