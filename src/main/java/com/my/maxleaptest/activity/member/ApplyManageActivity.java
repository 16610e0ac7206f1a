/*
 * Shows one membership application passed in through the intent's "bundle" extra and lets the
 * operator approve or reject it while it is still pending. onCreate reads the Apply object before
 * initViews runs, because initViews fills every text field from it and chooses which buttons to
 * show from its status code. The approve and reject buttons both call updateApplyStatus with
 * status "03" or "04". On success the screen returns RESULT_ACTIVITY_CODE_9 so the caller can tell
 * that the application changed, then closes.
 */
package com.my.maxleaptest.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Apply;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员管理-申请管理
 *
 */
public class ApplyManageActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent and read by both initViews and updateApplyStatus; it is
     * never reloaded, so the screen shows the state the caller passed in.
     */
    private Apply apply;

    private TextView statusText;
    private TextView phoneText;
    private TextView createdAtText;
    private TextView introducerNameText;
    private TextView introducerIdText;
    private TextView describeText;
    private TextView yesButton;
    private TextView noButton;

    private TextView titleText;
    private ImageView backView;


    /**
     * Sends the new status for apply.objectId with the given remark; the caller passes an empty
     * remark.
     */
    private void updateApplyStatus(String remark, String status) {
        ApiManager.getInstance().modifyApply(apply.objectId, remark, status,
                new ApiManager.ResultCallback<Member>() {
                    @Override
                    public void onSuccess(Member member) {
                        MessageUtils.showToast(ApplyManageActivity.this, "操作成功");
                        // The caller can check this code to know the application changed; the
                        // activity then closes.
                        setResult(Constant.RESULT_ACTIVITY_CODE_9);
                        finish();


                    }

                    @Override
                    public void onFail(Throwable error) {

                        // The server's error body is expected in the exception message.
                        MessageUtils.logDebug("updateApply throwable : " + error.getMessage());
                        try {
                            // If the message is not JSON, or has no "errorMessage" key, org.json
                            // throws JSONException and the generic failure toast below is shown
                            // instead.
                            JSONObject json = new JSONObject(error.getMessage());
                            String errorMsg = json.getString("errorMessage");
                            MessageUtils.showToast(ApplyManageActivity.this, errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageUtils.showToast(ApplyManageActivity.this, "访问服务器失败,请稍后再试");
                        }

                    }
                });
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        backView = (ImageView) findViewById(R.id.back);
        titleText.setText("申请管理");
        // The back button, approve and reject all route to this activity's onClick, which switches
        // on the view id.
        backView.setOnClickListener(this);
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.phone);
        phoneText.setText(apply.phone);

        createdAtText = (TextView)findViewById(R.id.createdAt);
        // createdAt must contain a "T", with at least eight characters after it, or this throws.
        // The date part before "T" is kept whole, and only the first eight characters of the time
        // part (hh:mm:ss) are kept, which drops fractions and any zone suffix.
        String[] parts = apply.createdAt.split("T");
        String time = parts[0] + " " + parts[1].substring(0, 8);
        createdAtText.setText(time);

        introducerNameText = (TextView)findViewById(R.id.introducerName);
        // Null or empty optional fields show the placeholder "（无）" rather than a blank line.
        introducerNameText.setText(TextUtils.isEmpty(apply.introducerName) ? "（无）" : apply.introducerName);

        introducerIdText = (TextView)findViewById(R.id.introducerId);
        introducerIdText.setText(TextUtils.isEmpty(apply.introducerId) ? "（无）" : apply.introducerId);

        describeText = (TextView)findViewById(R.id.describe);
        describeText.setText(TextUtils.isEmpty(apply.describe) ? "（无）" : apply.describe);

        statusText = (TextView)findViewById(R.id.status);
        // A null status would throw here; values other than "01", "03" and "04" leave the status
        // text and buttons as the layout defines them.
        String status = apply.status;
        // Only a pending ("01") application shows approve and reject; approved ("03") and rejected
        // ("04") ones hide both, so a decision cannot be sent twice from here.
        if (status.equals("01")) {
            statusText.setText("待审核");
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
        } else if (status.equals("03")) {
            statusText.setText("通过");
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else if (status.equals("04")) {
            statusText.setText("拒绝");
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_manage);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Both the "bundle" extra and its "apply" entry must be present, because initViews
        // dereferences apply at once.
        apply = (Apply)bundle.getSerializable("apply");

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.yes:
                // "03" is the code this screen displays as approved, and "04" below as rejected.
                updateApplyStatus("", "03");
                break;
            case R.id.no:
                updateApplyStatus("", "04");
                break;
            default:
                break;
        }
    }
}
