/*
 * Shows a read-only detail view of one balance record, fetched by the id in the intent. onCreate
 * binds every view first and then starts loadRecharge. A non-null response is passed to bindViews,
 * which fills the views and turns the useType code into a label. A failed load is only logged, and
 * the screen stays blank.
 */
package com.my.maxleaptest.activity.member;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Recharge;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会员管理-充值管理
 *
 */
public class RechargeManageActivity extends BaseActivity {
    private String rechargeId;
    /**
     * Null until getRechargeById succeeds; bindViews is called only when it is set.
     */
    private Recharge recharge;

    private TextView accountOrderNumberText;
    private TextView nickNameText;
    private TextView idText;
    private TextView phoneText;
    private TextView balanceText;
    private TextView createdAtText;
    private TextView useTypeText;

    private TextView titleText;
    private ImageView backView;

    /**
     * Requires recharge.member to be non-null, since the nickname, id and phone are read from it
     * without a check.
     */
    private void bindViews() {
        accountOrderNumberText.setText(recharge.accountOrderNumber);
        nickNameText.setText(recharge.member.nickName);
        idText.setText(recharge.member.id);
        phoneText.setText(recharge.member.phone);
        // useBalance appears in yuan through MoneyFormatter, in red.
        balanceText.setText(MoneyFormatter.formatYuan(recharge.useBalance));
        balanceText.setTextColor(ContextCompat.getColor(this, R.color.red));
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        // The time field shows updatedAt, which must be epoch milliseconds because Long.parseLong
        // throws on anything else. The pattern "yy" gives a two-digit year, and the default time
        // zone is used.
        createdAtText.setText(sf.format(new Date(Long.parseLong(recharge.updatedAt))));
        // Codes "01" to "06" each map to a label; any other code, including an unknown one, leaves
        // the view's existing text, and a null useType would throw.
        final String useType = recharge.useType;
        if (useType.equals("01")) {
            useTypeText.setText("充值成功");
        } else if (useType.equals("02")) {
            useTypeText.setText("提现");
        } else if (useType.equals("03")) {
            useTypeText.setText("积分兑换");
        } else if (useType.equals("04")) {
            useTypeText.setText("消费");
        } else if (useType.equals("05")) {
            useTypeText.setText("针对提现申请退款");
        } else if (useType.equals("06")) {
            useTypeText.setText("未到账");
        }

    }

    private void loadRecharge() {
        ApiManager.getInstance().getRechargeById(rechargeId, new ApiManager.ResultCallback<Recharge>() {
            @Override
            public void onSuccess(Recharge result) {
                recharge = result;
                if (recharge != null) {
                    bindViews();
                }
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("getRecharge throwable : " + error.getMessage());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_manage);
        rechargeId = getIntent().getStringExtra("id");
        titleText = (TextView) findViewById(R.id.title_name);
        backView = (ImageView) findViewById(R.id.back);
        titleText.setText("充值管理");
        backView.setOnClickListener(this);

        accountOrderNumberText = (TextView) findViewById(R.id.accountOrderNumber);
        nickNameText = (TextView) findViewById(R.id.nickName);
        idText = (TextView) findViewById(R.id.id);
        phoneText = (TextView) findViewById(R.id.phone);
        balanceText = (TextView) findViewById(R.id.balance);
        createdAtText = (TextView) findViewById(R.id.createdAt);
        useTypeText = (TextView) findViewById(R.id.useType);

        // The views are bound above before loading starts, because bindViews writes to them
        // without looking them up again.
        loadRecharge();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
