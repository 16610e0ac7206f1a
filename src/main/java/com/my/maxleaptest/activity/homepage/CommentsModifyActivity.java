/*
 * Shows one comment, fetched by the id passed in the intent, and lets the user approve or reject
 * it. onCreate binds the views and calls loadComment, whose callback stores the comment and fills
 * the views through showComment. The approve and reject buttons call updateStatus, which on
 * success returns RESULT_ACTIVITY_CODE_11 and closes, so the launching list reloads.
 */
package com.my.maxleaptest.activity.homepage;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Comments;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsModifyActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private Comments comment;
    private SimpleDateFormat dateFormat;
    /**
     * Taken from the "id" extra; both the fetch and the status update use it.
     */
    private String commentId;

    private TextView usernameView;
    private RatingBar ratingBar;
    private TextView contentView;
    private TextView createdAtView;
    private TextView productTitleView;
    private TextView statusView;

    private TextView yesButton;
    private TextView noButton;

    private void updateStatus(String type) {
        // type is the new status as a string: "1" to approve, "2" to reject, matching the values
        // showComment reads.
        ApiManager.getInstance().setCommentsStatus(commentId, type,new ApiManager.ResultCallback() {
            public void onResult(ResultModel resultModel) {
                MessageUtils.showToast(CommentsModifyActivity.this, "操作成功");
                // CommentsActivity checks this result code to reload its list.
                setResult(Constant.RESULT_ACTIVITY_CODE_11);
                finish();
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateCommentsStatus throwable : " + throwable.getMessage());
                try {
                    // The error text is parsed as JSON with an errorMessage field; if it isn't
                    // JSON or lacks that field, the JSONException is only printed and no toast
                    // appears.
                    JSONObject jsonObject = new JSONObject(throwable.getMessage());
                    String errorMessage = jsonObject.getString("errorMessage");
                    MessageUtils.showToast(CommentsModifyActivity.this, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object result) {
                onResult((ResultModel) result);
            }
        });
    }

    private void showComment(){
        usernameView.setText(comment.username);
        contentView.setText(comment.content);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createdAt is read as epoch milliseconds and shown in the device's time zone.
        createdAtView.setText(dateFormat.format(new Long(comment.createdAt)));
        if(comment.productInfo != null){
            productTitleView.setText(comment.productInfo.title);
        }
        // score arrives as text and is parsed to a float for the stars; a non-numeric value throws
        // NumberFormatException.
        ratingBar.setRating(Float.parseFloat(comment.score));
        // Only status 0 (unreviewed) shows the approve and reject buttons; 1 is reviewed and 2
        // rejected, and any other value leaves the label and buttons as the layout set them.
        if(comment.status == 0){
            statusView.setText("未审核");
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
        }
        else if(comment.status == 1){
            statusView.setText("已审核");
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        }
        else if(comment.status == 2){
            statusView.setText("不通过");
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        }
    }

    private void loadComment(){

        ApiManager.getInstance().getCommentById(commentId, new ApiManager.ResultCallback() {
            public void onResult(Comments result) {
                comment = result;
                showComment();
            }

            @Override
            public void onFail(Throwable throwable) {
                // Failure is only logged, so the views keep their layout defaults and comment
                // stays null.
                MessageUtils.logDebug("getComment throwable : " + throwable.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                onResult((Comments) result);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yes:
                updateStatus("1");
                break;
            case R.id.no:
                updateStatus("2");
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comments_modify);
        commentId = getIntent().getStringExtra("id");

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("评论管理");

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        usernameView = (TextView) findViewById(R.id.username);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        // mutate gives this rating bar its own drawable state, so tinting the third layer yellow
        // does not change other rating bars that share the drawable.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.mutate();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        contentView = (TextView) findViewById(R.id.content);
        createdAtView = (TextView) findViewById(R.id.createdAt);
        productTitleView = (TextView) findViewById(R.id.prodTitle);
        statusView = (TextView) findViewById(R.id.status);

        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        loadComment();
    }
}
