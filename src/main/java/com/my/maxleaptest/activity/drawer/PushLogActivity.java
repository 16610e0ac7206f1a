/*
 * Shows a paged, pull-to-refresh log of push messages, filtered by a type chosen from a popup, and
 * opens a detail screen when a row is tapped. setTypeFilter turns the popup position into the
 * filter string that loadPushes sends to ApiManager.getPushLog, together with loadedCount,
 * pageSize and the "-createdAt" sort argument. Choosing a different type, pulling down and the
 * first load each reset the paging fields before loading. A pull-up keeps them and sets
 * loadingMore so the callback appends. The type numbers 1 to 4 used for filtering are the same
 * ones onItemClick maps to detail activities.
 */
package com.my.maxleaptest.activity.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.PushLogAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.activity.homepage.CommentsModifyActivity;
import com.my.maxleaptest.activity.member.CashManageActivity;
import com.my.maxleaptest.activity.member.RechargeManageActivity;
import com.my.maxleaptest.activity.order.OrderModifyActivity;
import com.my.maxleaptest.model.ActionItem;
import com.my.maxleaptest.model.Push;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLogActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView titleView;
    private TextView rightButton;
    private ImageView backButton;
    private List<Push> pushes;
    private PushLogAdapter adapter;
    private PullToRefreshListView listView;
    private int loadedCount;
    private boolean loadingMore;
    private int totalCount;
    /**
     * Empty means no filter; otherwise holds a URI-encoded JSON object. It is kept across
     * pull-down and pull-up, so paging stays within the chosen type.
     */
    private String typeFilter;
    private static int pageSize = 10;
    /**
     * Popup labels. The index of each label is the position passed to setTypeFilter and, for 1 to
     * 4, the type number sent to the server.
     */
    private String[] typeNames = {"全部消息","订单消息","评价消息","提现消息","充值消息"};
    public TitlePopupWindow typePopup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                typePopup.showAtAnchorCenter(view);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 clears the filter. Positions 1 to 4 each build {"type": position} and encode it
     * with Uri.encode, leaving ':' unescaped, so position 2 gives %7B%22type%22:2%7D. Any other
     * position leaves the previous filter in place.
     */
    private void setTypeFilter(int position){
        switch (position) {
            case 0:
                this.typeFilter = "";
                break;
            case 1:
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("type", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.typeFilter = Uri.encode(jsonObject1.toString(), ":");
                break;
            case 2:
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("type", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.typeFilter = Uri.encode(jsonObject2.toString(), ":");
                break;
            case 3:
                JSONObject jsonObject3 = new JSONObject();
                try {
                    jsonObject3.put("type", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.typeFilter = Uri.encode(jsonObject3.toString(), ":");
                break;
            case 4:
                JSONObject jsonObject4 = new JSONObject();
                try {
                    jsonObject4.put("type", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.typeFilter = Uri.encode(jsonObject4.toString(), ":");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_log);
        titleView = (TextView) findViewById(R.id.title_name);
        rightButton = (TextView) findViewById(R.id.right);
        rightButton.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.back);
        titleView.setText("全部消息");
        rightButton.setText("分类");
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        typePopup = new TitlePopupWindow(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        typePopup.setItems(typeNames);
        typePopup.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The popup's adapter is marked first. The list is reloaded only when the tapped
                // position differs from what getSelectedPosition reports; a reload clears the
                // rows, resets paging and fetches the first page for the new filter. The title
                // text is not changed here.
                typePopup.adapter.setSelectedItem(position);
                if (position != typePopup.getSelectedPosition()) {
                    setTypeFilter(position);
                    loadedCount = 0;
                    loadingMore = false;
                    totalCount = 0;
                    pushes.clear();
                    loadPushes();
                }
            }
        });

        if (pushes == null) {
            pushes = new ArrayList<Push>();
        }
        // The first load always runs unfiltered, because typeFilter is set to empty just before
        // it.
        if (pushes.isEmpty()) {
            this.typeFilter = "";
            loadPushes();
        }
        if (adapter == null) {
            adapter = new PushLogAdapter(this, pushes);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        LayoutUtils.setupRefreshLabels(listView);

        listView.setOnItemClickListener(this);
        listView.setEmptyView(EmptyViewUtils.createEmptyView(this, null));
    }

    public void loadPushes() {
        // Requests pageSize messages starting at loadedCount, with the current typeFilter and the
        // "-createdAt" sort argument.
        ApiManager.getInstance().getPushLog(typeFilter, loadedCount, pageSize, "-createdAt", new ApiManager.ResultCallback() {
            public void onResult(ResultModel<Push> result) {
                listView.onRefreshComplete();
                if (totalCount == 0) {
                    totalCount = result.count;
                }
                // A null or empty page never clears the rows. After a pull-down with no results
                // the old rows stay, and after a pull-up loadingMore stays true. The adapter is
                // notified on every response either way.
                if (result.results != null && !result.results.isEmpty()) {
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        pushes.clear();
                    }
                    pushes.addAll(result.results);
                    loadedCount = pushes.size();
                }
                adapter.notifyDataSetChanged();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions here are one ahead of the list index because the pull-to-refresh list counts
        // its header row, so position 1 is pushes.get(0).
        Push push = pushes.get(position - 1);
        if (push.identifierId != null) {
            Intent intent = null;
            // Types 1 to 4 open OrderModifyActivity, CommentsModifyActivity, CashManageActivity or
            // RechargeManageActivity, each given identifierId as the "id" extra; any other type
            // does nothing.
            int type = push.type;
            if(type == 1){
                intent = new Intent(this,OrderModifyActivity.class);
                intent.putExtra("id",push.identifierId);
            }else if(type == 2){
                intent = new Intent(this,CommentsModifyActivity.class);
                intent.putExtra("id",push.identifierId);
            }else if(type == 3){
                intent = new Intent(this,CashManageActivity.class);
                intent.putExtra("id",push.identifierId);
            }else if(type == 4){
                intent = new Intent(this,RechargeManageActivity.class);
                intent.putExtra("id",push.identifierId);
            }
            if(intent != null){
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, "消息无ID，无法跳转详情", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Reloads from offset 0 with the current type filter, letting the first response set a new
        // totalCount.
        loadedCount = 0;
        loadingMore = false;
        totalCount = 0;
        loadPushes();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Equal size and totalCount only toasts after 800 ms and stops the refresh animation,
        // leaving loadingMore true. Otherwise the next page is fetched from loadedCount.
        loadingMore = true;
        if (pushes.size() == totalCount) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showToast(PushLogActivity.this, "没有更多了");
                    listView.onRefreshComplete();
                }

            }, 800);
        }else {
            loadPushes();
        }
    }
}
