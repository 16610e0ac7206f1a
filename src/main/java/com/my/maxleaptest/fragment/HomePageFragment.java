/*
 * Home-page fragment that shows the store's name and icon, its average rating, today's and
 * all-time order figures, and two line charts of daily sales and order counts. Building the view
 * binds the widgets, then either fetches three data sets from ApiManager or, if this fragment
 * instance already holds them, redraws from the stored copies. Each fetch callback stores its
 * result in a field and calls the matching set*UI method. The two flags mOptMoneyPop and
 * mOptOrderPop decide which chart a merge result feeds and which chart gets redrawn. Changing a
 * chart's day range from its popup refetches the merge data for only that chart.
 */
package com.my.maxleaptest.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.homepage.CommentsActivity;
import com.my.maxleaptest.activity.homepage.MessageModifyActivity;
import com.my.maxleaptest.model.ActionItem;
import com.my.maxleaptest.model.Apps;
import com.my.maxleaptest.model.Charts;
import com.my.maxleaptest.model.Merge;
import com.my.maxleaptest.model.Star;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.util.CircleCropTransform;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;
import com.my.maxleaptest.util.PriceFormatter;
import com.my.maxleaptest.view.TitlePopupWindow;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks: setOnClick registers it on the four shortcut rows and the two chart
 * headers.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {


    /**
     * Shortcut rows; onClick either switches a MainActivity tab or starts an activity for each
     * one.
     */
    private LinearLayout fir_1,
            fir_2, // 待评价订单
            fir_3,
            fir_4; // 信息修改
    private TextView
            username, // 用户名称
            score,    // 用户评分
            totalAmount, // 今日下单金额
            sendNot,
            unPaidAmount, // 今日未付款
            sentCount,    // 今日已发货
            receivedCount,// 今日已签收
            commentCount, // 待评价订单量
            exceptionCount,// 异常订单量
            totalPrice,    // 累计销售额
            count,         // 计数
            chart1_time,    // 销售额走势天数
            chart2_time;    // 订单量走势天数
    private RelativeLayout
            chart_layout1,
            chart_layout2;
    private ImageView photo;
    private LineChart lineChart1, // 销售额走势【数据统计】
            lineChart2; // 订单量走势【数据统计】

    private RatingBar ratingBar;

    /**
     * Last fetched results. They live on the fragment, not the view, so a recreated view can be
     * refilled from them without a new request.
     */
    private Star mStar;
    private Apps mApps;
    private Merge mMerge;

    /**
     * Daily points for the sales chart (list1) and the order chart (list2). Both can hold the same
     * merge list, or points from different fetches once each range has been changed on its own.
     */
    private List<Charts> list1, list2;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private final long        interval = 24 * 60 * 60 * 1000; // 时间间隔
    /**
     * Number of days each chart plots. This also sets how many points and labels setMergeUI
     * builds, and it starts at 7 to match the first fetch.
     */
    private int mDayCount1 = 7;
    private int mDayCount2 = 7;
    /**
     * Range label last picked in each popup. It stays null until a pick and is put back on the
     * header when the view is recreated.
     */
    private String            mChart1Txt;
    private String            mChart2Txt;
    /**
     * Both are set true before the first fetch so that one result fills both charts. A popup pick
     * sets one flag true and the other false.
     */
    private boolean           mOptMoneyPop;        // 操作金额走势浮窗
    private boolean           mOptOrderPop;       // 操作订单量走势浮窗

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        fir_1 = (LinearLayout) view.findViewById(R.id.fir_1);
        fir_2 = (LinearLayout) view.findViewById(R.id.fir_2);
        fir_3 = (LinearLayout) view.findViewById(R.id.fir_3);
        fir_4 = (LinearLayout) view.findViewById(R.id.fir_4);
        username = (TextView) view.findViewById(R.id.username);
        photo = (ImageView) view.findViewById(R.id.photo);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        // 给评星添加演示 增加最后一颗星的颜色
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        // The drawable is mutated before it is tinted, so the colour filter changes only this
        // RatingBar's copy and not the drawable state shared with other instances of the same
        // resource.
        layerDrawable.mutate();
        layerDrawable.getDrawable(2).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        score = (TextView) view.findViewById(R.id.score);
        totalAmount = (TextView) view.findViewById(R.id.totalAmount);
        count = (TextView) view.findViewById(R.id.count);
        totalPrice = (TextView) view.findViewById(R.id.totalPrice);


        sendNot = (TextView) view.findViewById(R.id.sendNot);
        unPaidAmount = (TextView) view.findViewById(R.id.unPaidAmount);
        sentCount = (TextView) view.findViewById(R.id.sentCount);
        receivedCount = (TextView) view.findViewById(R.id.receivedCount);
        commentCount = (TextView) view.findViewById(R.id.commentCoun);
        exceptionCount = (TextView) view.findViewById(R.id.exceptionCount);


        chart_layout1 = (RelativeLayout) view.findViewById(R.id.chart_layout1);
        chart_layout2 = (RelativeLayout) view.findViewById(R.id.chart_layout2);
        chart1_time = (TextView) view.findViewById(R.id.chart1_time);
        chart2_time = (TextView) view.findViewById(R.id.chart2_time);

        lineChart1 = (LineChart) view.findViewById(R.id.lineChart1);
        lineChart2 = (LineChart) view.findViewById(R.id.lineChart2);

        // The popups are created only once per fragment instance and are kept when the view is
        // rebuilt.
        if (popupWindow_1 == null)
            popupWindow_1 = new TitlePopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupWindow_2 == null)
            popupWindow_2 = new TitlePopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnClick(fir_1,
                fir_2,
                fir_3,
                fir_4,
                chart_layout1,
                chart_layout2);

        // With no stored result a request is sent. Otherwise the stored data is shown right away.
        if (mApps == null) {
            fetchAppsData();
        } else {
            setAppsUI();
        }
        if (mStar == null) {
            fetchStarData();
        } else {
            setStarUI();
        }
        mOptMoneyPop = true;
        mOptOrderPop = true;
        // The first load asks for the seven days ending at today's midnight, one bucket per day.
        // For example, if today starts at T, the range is T - 604,800,000 ms to T.
        if (mMerge == null) {
            fetchMergeData("", getTime() - 7 * interval, getTime(), interval);
        } else {
            // The labels are restored only when a range was picked earlier. Otherwise the layout's
            // own header text stays.
            if (mChart1Txt != null) {
                chart1_time.setText(mChart1Txt);
            }
            if (mChart2Txt != null) {
                chart2_time.setText(mChart2Txt);
            }
            setMergeUI();
        }
        return view;
    }

    private void fetchAppsData() {
        // The app id comes from the stored user account for this activity.
        String appId = AccountStore.getInstance().loadUser(getActivity()).appId;
        ApiManager.getInstance().getApps(appId, new ApiManager.ResultCallback<Apps>() {
            @Override
            public void onSuccess(Apps result) {
                mApps = result;
                setAppsUI();

            }

            @Override
            public void onFail(Throwable throwable) {
                // On failure the error is only logged, so the name and icon keep whatever they
                // showed before.
                MessageUtils.logDebug("getApps throwable : " + throwable.getMessage());
            }
        });
    }

    private void fetchStarData() {
        ApiManager.getInstance().getStar(new ApiManager.ResultCallback<Star>() {
            @Override
            public void onSuccess(Star result) {
                mStar = result;
                setStarUI();

            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getStar throwable : " + throwable.getMessage());
            }
        });
    }

    private void fetchMergeData(String where, long startTime, long endTime, long interval) {
        // Any result replaces mMerge's figures. Its points are kept for the charts the mOpt flags
        // named when the fetch began (list1 sales, list2 orders); the flags decide which chart is
        // redrawn.
        final boolean money = mOptMoneyPop, order = mOptOrderPop;
        // The request sends the range bounds and the bucket size (here one day). The callback runs
        // later, so the flags may have changed by the time it arrives.
        ApiManager.getInstance().getMerge(where, startTime, endTime, interval, new ApiManager.ResultCallback<Merge>() {
            @Override
            public void onSuccess(Merge result) {
                mMerge = result;
                // A chart whose flag was false at request time keeps its previous point list.
                if (money) list1 = result.list;
                if (order) list2 = result.list;
                setMergeUI();
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getMerge throwable : " + throwable.getMessage());
            }
        });
    }

    private void setAppsUI() {
        // 设置用户名称
        if (mApps != null && mApps.ama != null && mApps.ama.appInfo != null) {
            username.setText(mApps.ama.appInfo.appName);
        }
        // 设置图片
        if (mApps != null && mApps.ama != null && mApps.ama.resources != null && mApps.ama.resources.appIcon != null) {

            // The icon is loaded from its src through Glide and cropped to a circle before it is
            // put into the photo view. Nothing is loaded when any link in the chain is null.
            Glide.with(getContext())
                    .load(mApps
                            .ama
                            .resources
                            .appIcon
                            .src)
                    .transform(new CircleCropTransform(getContext()))
                    .into(photo);
        }
    }

    /**
     * The rating bar gets the average after PriceFormatter has formatted it, while the text shows
     * it with two decimals. For example, an avgScore of "4.5" is shown as "4.50". A null score
     * shows 0 and "0.00". A null mStar changes nothing.
     */
    private void setStarUI() {
        // 设置评分
        if (mStar != null) {
            if (mStar.avgScore != null) {
                ratingBar.setRating(Float.parseFloat(PriceFormatter.formatPrice(mStar.avgScore)));
                score.setText(String.format("%1$.2f", Float.parseFloat(mStar.avgScore)));
            } else {
                ratingBar.setRating(0);
                score.setText("0.00");
            }
        }
    }

    /**
     * Looks up the point of list whose seq matches the x index. When the server has no point for
     * a day, a zero placeholder is returned so every day still gets a point. list must be non-null.
     */
    private Charts getChart(List<Charts> list, int position) {

        // Linear search over the list, so building n points costs up to n × list size comparisons.
        // The first point with a matching seq wins when seq values repeat.
        for (Charts chart : list) {
            if (chart.seq == position) {
                return chart;
            }
        }
        // Both fields are set to "0" because the chart code parses realPrice for the sales chart
        // and count for the order chart.
        Charts chart = new Charts();
        chart.realPrice = "0";
        chart.count = "0";
        return chart;
    }

    /**
     * Returns the epoch millis of today's local midnight. It formats the current time, replaces
     * the clock part with 00:00:00 and parses it back. If parsing fails it returns 0.
     */
    private long getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        String dateTime = sdf.format(date);//当前时间
        // "yyyy/MM/dd ".length() is 11, so this keeps the date and the following space.
        dateTime = dateTime.substring(0, "yyyy/MM/dd ".length()) + "00:00:00";
        long todayStart = 0;
        try {
            todayStart = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayStart;
    }

    /**
     * Fills the summary counters from the totals and today's figures, falling back to zero text
     * when a part is missing. It then rebuilds the charts picked by the flags. It does nothing
     * while mMerge is null.
     */
    private void setMergeUI() {
        if (mMerge != null) {
            // The all-time figures are shown only when the totals carry a totalPrice. Otherwise
            // zeros are shown. In the first fallback, today's amount is also zeroed, but the today
            // block below overwrites it whenever mMerge.today is present.
            if (mMerge.total != null) {
                if (mMerge.total.totalPrice != null) {
                    totalPrice.setText(MoneyFormatter.formatYuan(mMerge.total.realPrice));
                    count.setText(mMerge.total.count + "件");
                } else {
                    count.setText("0件");
                    totalPrice.setText("￥0.00");
                    totalAmount.setText("￥0.00");
                }
            } else {
                count.setText("0件");
                totalPrice.setText("￥0.00");
            }


            // Each of today's counts is shown with the "件" unit suffix, and the amount is shown
            // through MoneyFormatter.
            if (mMerge.today != null) {
                totalAmount.setText(MoneyFormatter.formatYuan(mMerge.today.totalRealAmount));
                unPaidAmount.setText(mMerge.today.unpaidCount + "件");
                sentCount.setText(mMerge.today.sentCount + "件");
                sendNot.setText(mMerge.today.paidCount + "件");
                receivedCount.setText(mMerge.today.receivedCount + "件");
                commentCount.setText(mMerge.today.commentCount + "件");
                exceptionCount.setText(mMerge.today.exceptionCount + "件");

            } else {
                totalAmount.setText("￥0.00");
                unPaidAmount.setText("0件");
                sentCount.setText("0件");
                receivedCount.setText("0件");
                commentCount.setText("0件");
                exceptionCount.setText("0件");
                sendNot.setText("0件");
            }

            // labels1/labels2 hold the x-axis date labels, and entries1/entries2 hold the matching
            // y entries for the sales and order charts.
            ArrayList<String> labels1 = new ArrayList<>();
            ArrayList<String> labels2 = new ArrayList<>();
            ArrayList<Entry> entries1 = new ArrayList<>();
            ArrayList<Entry> entries2 = new ArrayList<>();
            // Only the chart whose range was just changed is rebuilt, each from its own points, so
            // the other chart keeps what it drew before. A chart with no points yet is left as is.
            if (mOptMoneyPop && list1 != null) {
                // Point i is the server bucket with seq == i, and x index i plots it. For example,
                // with mDayCount1 = 30 there are 30 points for x indexes 0 to 29, and any day
                // without a bucket plots as zero.
                for (int i = 0; i < mDayCount1; i++) {
                    Charts point = getChart(list1, i);
                    // The sales value is the point's realPrice, passed through
                    // MoneyFormatter.formatAmount and then parsed as a float.
                    Entry entry = new Entry(Float.parseFloat(MoneyFormatter.formatAmount(point.realPrice)), i);
                    // The label for index i is the date (current time - (mDayCount1 - i) days).
                    // With 7 days, index 0 is seven days ago and index 6 is yesterday, so the last
                    // label is the day before today.
                    labels1.add(new SimpleDateFormat("MM.dd").format(new Date(System.currentTimeMillis() - (mDayCount1 - i) * interval)));
                    entries1.add(entry);
                }
                LineDataSet lineDataSet1 = new LineDataSet(entries1, "");
                loadChart(lineChart1, labels1, lineDataSet1);
            }
            if (mOptOrderPop && list2 != null) {
                for (int i = 0; i < mDayCount2; i++) {
                    Charts point = getChart(list2, i);
                    // The order chart plots the parsed count string directly, with no formatter.
                    Entry entry = new Entry(Float.parseFloat(point.count), i);
                    labels2.add(new SimpleDateFormat("MM.dd").format(new Date(System.currentTimeMillis() - (mDayCount2 - i) * interval)));
                    entries2.add(entry);
                }
                LineDataSet lineDataSet2 = new LineDataSet(entries2, "");
                loadChart(lineChart2, labels2, lineDataSet2);
            }
        }
    }


    /**
     * Range popups for the two charts. They are built in onCreateView and are filled with items
     * and a listener on each header click.
     */
    public TitlePopupWindow popupWindow_1;
    public TitlePopupWindow popupWindow_2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fir_1:
                // MainActivity.instance is read statically, so it must be set whenever this
                // fragment can receive clicks.
                MainActivity.instance.selectTab(3);
                break;
            case R.id.fir_2:// 待评价订单
                startActivity(new Intent(getContext(), CommentsActivity.class));
                break;
            case R.id.fir_3:
                MainActivity.instance.selectTab(4);
                break;
            case R.id.fir_4:// 信息修改
                startActivity(new Intent(getContext(), MessageModifyActivity.class));
                break;
            case R.id.chart_layout1:// 提示浮窗
                // The items and listener are set again on every click before the popup is shown
                // under the tapped header.
                initMoneyPop(new String[]{"7天", "30天", "60天"});
                popupWindow_1.showAtAnchorCenter(v);
                break;
            case R.id.chart_layout2:// 提示浮窗
                initOrderCountPop(new String[]{"7天", "30天", "60天"});
                popupWindow_2.showAtAnchorCenter(v);
                break;
        }
    }

    private void initMoneyPop(String[] names) {
        popupWindow_1.setItems(names);
        popupWindow_1.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                popupWindow_1.adapter.setSelectedItem(position);
                // A fetch is sent only when the clicked position differs from what the popup
                // reports as selected after setSelectedItem runs. A matching position does
                // nothing.
                if (position != popupWindow_1.getSelectedPosition()) {
                    // Only the sales chart is marked, so the coming result replaces list1 and only
                    // lineChart1 is redrawn.
                    mOptOrderPop = false;
                    mOptMoneyPop = true;
                    if (position == 0) {
                        mChart1Txt = "7天";
                        mDayCount1 = 7;
                        fetchMergeData(null, getTime() - 7 * interval, getTime(), interval);
                    } else if (position == 1) {
                        mChart1Txt = "30天";
                        mDayCount1 = 30;
                        fetchMergeData(null, getTime() - 30 * interval, getTime(), interval);
                    } else if (position == 2) {
                        mChart1Txt = "60天";
                        mDayCount1 = 60;
                        fetchMergeData(null, getTime() - 60 * interval, getTime(), interval);
                    }
                    // The header label changes at once, before the fetch returns. If the fetch
                    // fails, the label shows the new range while the chart still shows the old
                    // data.
                    chart1_time.setText(mChart1Txt);
                }
            }
        });
    }

    private void initOrderCountPop(String[] names) {
        popupWindow_2.setItems(names);
        popupWindow_2.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                popupWindow_2.adapter.setSelectedItem(position);
                // Same flow as the sales popup, but it sets mDayCount2 and list2 and redraws only
                // lineChart2.
                if (position != popupWindow_2.getSelectedPosition()) {
                    mOptOrderPop = true;
                    mOptMoneyPop = false;
                    if (position == 0) {
                        mChart2Txt = "7天";
                        mDayCount2 = 7;
                        fetchMergeData(null, getTime() - 7 * interval, getTime(), interval);
                    } else if (position == 1) {
                        mChart2Txt = "30天";
                        mDayCount2 = 30;
                        fetchMergeData(null, getTime() - 30 * interval, getTime(), interval);

                    } else if (position == 2) {
                        mChart2Txt = "60天";
                        mDayCount2 = 60;
                        fetchMergeData(null, getTime() - 60 * interval, getTime(), interval);
                    }
                    chart2_time.setText(mChart2Txt);
                }
            }
        });
    }

    /**
     * Registers this fragment as the click listener of every view given.
     */
    void setOnClick(View... views) {
        for (View v : views)
            v.setOnClickListener(this);
    }


    /**
     * 设置折线图样式并加载数据
     */
    private void loadChart(LineChart lineChart, ArrayList<String> lables, LineDataSet dataSet) {


        YAxis leftYAxis = lineChart.getAxisLeft();
        // Only the sales chart gets a money-style y-axis format, for example 1234.5 becomes
        // "1,234.50". The order chart keeps the library's default number format.
        if (lineChart == lineChart1) {

            leftYAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return new DecimalFormat("#,##0.00").format(value);
                }
            });

        }

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(false);
        //设置y轴标签数量
        leftYAxis.setLabelCount(4, false);
        leftYAxis.setEnabled(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setTextColor(Color.BLACK);
        leftYAxis.setTextSize(10);
        leftYAxis.setAxisLineColor(Color.GRAY);
        leftYAxis.setAxisLineWidth(0.5f);
        //设置y轴最小值
        leftYAxis.setAxisMinValue(0f);
        // Combined with the minimum above, the left axis always starts at 0, even when every point
        // is large.
        leftYAxis.setStartAtZero(true);
        rightYAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(10);
        xAxis.setAxisLineColor(Color.GRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.enableGridDashedLine(2, 0.5f, 1);
        // The skip count depends on how many labels there are. With 7 labels, 7 / 10 = 0 and every
        // date is shown. With 30 labels, 3 are skipped between each shown label. With 60 labels, 6
        // are skipped.
        if (lables.size() <= 4)
            xAxis.setLabelsToSkip(0);//设置x轴标签间隔
        else
            xAxis.setLabelsToSkip(lables.size() / 10);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        dataSet.setLineWidth(1f);
        dataSet.setColor(Color.rgb(101, 50, 00));
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(true);

        lineChart.getLegend().setEnabled(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // The x labels and the entries are matched by index, so both lists must have the same
        // length. setMergeUI keeps them equal by adding one of each per day.
        LineData data = new LineData(lables, dataSets);//x轴坐标标签，y轴数据
        lineChart.setNoDataText("正在拼命加载...");
        lineChart.setDescription("");
        // All touch, drag and zoom are turned off, so the chart is display-only.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        // setData replaces any earlier data on this chart, and invalidate forces a redraw with the
        // new data.
        lineChart.setData(data);
        lineChart.invalidate();
    }
}
