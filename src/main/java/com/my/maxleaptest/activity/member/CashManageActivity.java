/*
 * Shows one withdrawal request fetched by the id in the intent, and lets the operator move it to
 * the next status. onCreate sets up the title bar and the two action buttons, then starts
 * loadCash. When the request arrives, initViews fills the fields and, from the current status,
 * decides which buttons are visible and which status the approve button will send, stored in
 * confirmStatus. onClick sends either confirmStatus or "04" through updateCash, and on success the
 * screen returns RESULT_ACTIVITY_CODE_10 and closes.
 */
package com.my.maxleaptest.activity.member;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Cash;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员管理-提现记录详情
 *
 */
public class CashManageActivity extends BaseActivity {
    /**
     * Taken from the "id" intent extra and used both to load the request and to update it.
     */
    private String cashId;
    /**
     * Null until getCashById succeeds; initViews runs only after it is set.
     */
    private Cash cash;

    private TextView nickNameText;
    private TextView applyNumberText;
    private TextView createdAtText;
    private TextView memberIdText;
    private TextView applyNameText;
    private TextView applyBalanceText;
    private TextView cardNumberText;
    private TextView applyStatusText;
    private TextView yesButton;
    private TextView noButton;

    private TextView titleText;
    private ImageView backView;

    /**
     * The status the approve button sends. initViews sets it to "03" for a request that is pending
     * or under review, and to "05" for one that is approved and awaiting payment. It stays null
     * until the request has loaded.
     */
    private String confirmStatus;

    /**
     * The order of arguments differs from the API call: status comes first here, but remark is
     * passed before status to updateApplyById.
     */
    private void updateCash(String status, String remark) {
        ApiManager.getInstance().updateApplyById(cashId, remark, status, new ApiManager.ResultCallback<ResultModel>() {
            @Override
            public void onSuccess(ResultModel resultModel) {
                MessageUtils.showToast(CashManageActivity.this, "操作成功");
                // The caller can check this code to know the request changed and refresh its list.
                setResult(Constant.RESULT_ACTIVITY_CODE_10);
                finish();
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("updateCash throwable : " + error.getMessage());
                try {
                    // Takes the server's "errorMessage" from a JSON error body; a message that is
                    // not JSON, or has no such key, falls through to the generic toast.
                    JSONObject json = new JSONObject(error.getMessage());
                    String errorMsg = json.getString("errorMessage");
                    MessageUtils.showToast(CashManageActivity.this, errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showToast(CashManageActivity.this, "访问服务器失败,请稍后再试");
                }
            }
        });
    }

    private void initViews() {
        nickNameText = (TextView) findViewById(R.id.nickName);
        applyNumberText = (TextView) findViewById(R.id.applyNumber);
        // The member is optional on the response, so without it the nickname field keeps its
        // layout text.
        if (cash.amaMember != null) {
            nickNameText.setText(cash.amaMember.nickName);
        }
        memberIdText = (TextView) findViewById(R.id.memberId);
        memberIdText.setText(cash.memberId);
        applyNameText = (TextView) findViewById(R.id.applyName);
        applyNameText.setText(cash.applyName);
        applyNumberText.setText(cash.applyNumber);
        applyBalanceText = (TextView) findViewById(R.id.applyBalance);
        // The amount appears in yuan through MoneyFormatter, in red.
        applyBalanceText.setText(MoneyFormatter.formatYuan(cash.applyBalance));
        applyBalanceText.setTextColor(ContextCompat.getColor(this, R.color.red));
        createdAtText = (TextView) findViewById(R.id.createdAt);
        // createdAt must be a string of epoch milliseconds, because Long.parseLong throws on
        // anything else. It is formatted in the device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(cash.createdAt)));
        createdAtText.setText(time);
        cardNumberText = (TextView) findViewById(R.id.cardNumber);
        cardNumberText.setText(cash.applyCardNum);
        final String applyStatus = cash.applyStatus;
        applyStatusText = (TextView) findViewById(R.id.apply_status);
        // Both buttons are hidden first and only the statuses that allow an action show them
        // again, so "04" (sent back) and "05" (paid) leave the screen read-only.
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        if (applyStatus.equals("01")) {
            applyStatusText.setText("待审核");
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            confirmStatus = "03";
        } else if (applyStatus.equals("02")) {
            applyStatusText.setText("审核中");
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            confirmStatus = "03";
        } else if (applyStatus.equals("03")) {
            applyStatusText.setText("通过");
            // For an approved request the approve button becomes the payment confirmation, and
            // reject is hidden.
            yesButton.setText("确认打款");
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.GONE);
            confirmStatus = "05";
        } else if (applyStatus.equals("04")) {
            applyStatusText.setText("打回");
        } else if (applyStatus.equals("05")) {
            applyStatusText.setText("已打款");
        }

    }

    private void loadCash() {
        ApiManager.getInstance().getCashById(cashId, new ApiManager.ResultCallback<Cash>() {
            @Override
            public void onSuccess(Cash cash) {
                // The field is assigned from the callback argument; initViews runs only when it is
                // not null, so a null response leaves the screen empty without any message.
                CashManageActivity.this.cash = cash;
                if (CashManageActivity.this.cash != null) {
                    initViews();
                }
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("getCash throwable : " + error.getMessage());
                MessageUtils.showToast(CashManageActivity.this, "访问服务器失败,请稍后再试");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_manage);
        cashId = getIntent().getStringExtra("id");
        titleText = (TextView) findViewById(R.id.title_name);
        backView = (ImageView) findViewById(R.id.back);

        titleText.setText("提现管理");
        backView.setOnClickListener(this);

        // The buttons are found here, before loadCash, because initViews changes their visibility
        // and text once the request arrives.
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        loadCash();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.yes:
                updateCash(confirmStatus, "通过备注");
                break;
            case R.id.no:
                // Reject always sends "04", whatever the current status is.
                updateCash("04", "拒绝备注");
                break;
            default:
                break;
        }
    }
}
