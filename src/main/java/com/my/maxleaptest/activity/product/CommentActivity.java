/*
 * Shows the comments of one product, whose id arrives as the "productId" extra. onCreate creates
 * the comment list, starts the request, and gives the adapter that same list. When the request
 * succeeds, loadComments refills the list and notifies the adapter, and the empty view is shown
 * while the list has no items.
 */
package com.my.maxleaptest.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.CommentAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Comment;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity {
    private ImageView backView;
    private TextView titleView;
    private ListView listView;
    private CommentAdapter commentAdapter;
    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private List<Comment> comments;

    private String productId;

    private void loadComments() {
        // An empty map is passed as the query parameters.
        ApiManager.getInstance().getComment(productId, new HashMap<String, String>(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((ResultModel) result);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("fetchCommentData throwable : " + throwable.getMessage());
                MessageUtils.showToast(CommentActivity.this, "获取评论失败");
            }

            public void handleSuccess(ResultModel<Comment> model) {
                // A null or empty result leaves the current list as it is, but the adapter is
                // still notified.
                if (model.results != null && model.results.size() > 0) {
                    comments.clear();
                    comments.addAll(model.results);
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        productId = getIntent().getStringExtra("productId");

        // initialize views
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("评论");
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // On a new instance the list is always empty here, so the load always starts.
        if (comments == null) comments = new ArrayList<>();
        if (comments.isEmpty()) {
            loadComments();
        }
        commentAdapter = new CommentAdapter(this, comments);
        listView.setAdapter(commentAdapter);
        listView.setEmptyView(EmptyViewUtils.createEmptyView(this, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
