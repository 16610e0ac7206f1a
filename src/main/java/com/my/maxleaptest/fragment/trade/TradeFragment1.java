/*
 * Shows a summary of trade figures. When the view is inflated it binds six TextViews, registers
 * the button's click handler and requests merged statistics from ApiManager. The success callback
 * fills each field, with amounts formatted by MoneyFormatter, and falls back to "￥0.00" or "0"
 * wherever a part of the result is null. A failure tries to read an errorMessage from the
 * throwable's message as JSON and shows it as a toast. The button calls
 * TradeFragment.setFragment2().
 */
package com.my.maxleaptest.fragment.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.fragment.TradeFragment;
import com.my.maxleaptest.model.Merge;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeFragment1 extends Fragment implements View.OnClickListener {
    private View view;
    private TextView trade_frag_1btn;
    private TextView totalPrice, avgPrice, dailyCount, totalAmount, weekTotalAmount, monthTotalAmount;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.trade_frag_1, container, false);
        // Kept for the failure toast, which runs later inside the callback.
        mContext = getActivity();
        initView();
        return view;
    }

    private void initView() {
        /** 页面跳转 */
        trade_frag_1btn = (TextView) view.findViewById(R.id.trade_frag_1btn);
        trade_frag_1btn.setOnClickListener(this);
        /** 下载数据 */
        totalPrice = (TextView) view.findViewById(R.id.totalPrice);
        avgPrice = (TextView) view.findViewById(R.id.avgPrice);
        dailyCount = (TextView) view.findViewById(R.id.dailyCount);
        totalAmount = (TextView) view.findViewById(R.id.totalAmount);
        weekTotalAmount = (TextView) view.findViewById(R.id.weekTotalAmount);
        monthTotalAmount = (TextView) view.findViewById(R.id.monthTotalAmount);
        // The request is sent only after every TextView is bound, because the success callback
        // writes into all of them.
        fetchMergeData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trade_frag_1btn:
                TradeFragment.setFragment2();
                break;
        }
    }

    /** 数据 */
    private void fetchMergeData() {
        ApiManager.getInstance().getMerge("", 0L, 0L, 1L, new ApiManager.ResultCallback<Merge>() {
            @Override
            public void onSuccess(Merge merge) {
                // A null merge leaves every field showing whatever the layout defined; nothing is
                // set.
                if (merge != null) {
                    if (merge.total != null) {
                        if (merge.total.totalPrice != null) {
                            totalPrice.setText(MoneyFormatter.formatYuan(merge.total.realPrice));
                        } else {
                            totalPrice.setText("￥0.00");
                        }

                        if (merge.total.avgPrice != null) {
                            avgPrice.setText(MoneyFormatter.formatYuan(merge.total.avgPrice));
                        } else {
                            avgPrice.setText("￥0.00");
                        }

                        // dailyCount is shown as it is rather than as money, so its fallback is
                        // "0" rather than a yuan string.
                        if (merge.total.dailyCount != null) {
                            dailyCount.setText(merge.total.dailyCount);
                        } else {
                            dailyCount.setText("0");
                        }

                        if (merge.total.weekTotalAmount != null) {
                            weekTotalAmount.setText(MoneyFormatter.formatYuan(merge.total.weekTotalAmount));
                        } else {
                            weekTotalAmount.setText("￥0.00");
                        }

                        if (merge.total.monthTotalAmount != null) {
                            monthTotalAmount.setText(MoneyFormatter.formatYuan(merge.total.monthTotalAmount));
                        } else {
                            monthTotalAmount.setText("￥0.00");
                        }
                    } else {
                        totalPrice.setText("￥0.00");
                        avgPrice.setText("￥0.00");
                        dailyCount.setText("0");
                        weekTotalAmount.setText("￥0.00");
                        monthTotalAmount.setText("￥0.00");
                    }

                    // totalAmount is the only field fed from today rather than from total, so it
                    // is set whether or not total was present.
                    if (merge.today != null) {
                        totalAmount.setText(MoneyFormatter.formatYuan(merge.today.totalRealAmount));
                    } else {
                        totalAmount.setText("￥0.00");
                    }
                }

            }

            @Override
            public void onFail(Throwable throwable) {
                try {
                    // The throwable's message is expected to be a JSON object. If it is not, or if
                    // it lacks errorMessage, the JSONException is caught and only a stack trace is
                    // printed, so no toast appears.
                    JSONObject json = new JSONObject(throwable.getMessage());
                    String errorMessage = json.getString("errorMessage");
                    MessageUtils.showToast(mContext, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
