/*
 * Lists payment records page by page, with filters for channel, status and time. Three popups and
 * two date pickers set the filter state. Each change resets the paging fields mSkip, mTotal and
 * mIsLoadingMore, clears mRecordList and calls fetchRecordData. That method sends
 * getRequestMap()'s filters with mSkip and LIMIT, and its callback either replaces or appends to
 * mRecordList depending on mIsLoadingMore, then moves mSkip to the list size. Pull-down restarts
 * from the first page, while pull-up loads further pages until the list size reaches the count
 * from the first response.
 */
package com.my.maxleaptest.fragment.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.RecordAdapter;
import com.my.maxleaptest.model.ActionItem;
import com.my.maxleaptest.model.Record;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.TitlePopupWindow;
import com.my.maxleaptest.view.TitleWidthPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeFragment2 extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout channel, state, time_slot, start_time, end_time;
    private RecordAdapter adapter;
    private PullToRefreshListView listView;
    private TextView channel_text, status_text, time_text, time_start, time_end;
    private TitleWidthPopupWindow popupWindow_1;
    private TitlePopupWindow  popupWindow_2, popupWindow_3;
    /**
     * Indices into the label arrays below; 0 means no filter for that field and adds no key to the
     * request.
     */
    private int channel_position = 0, status_position = 0, time_position = 0;
    /**
     * Custom range in epoch millis. A value of 0 means unset, and getRequestMap tests for it
     * before overriding a preset interval.
     */
    private long mStartTime, mEndTime;
    /**
     * Label order must match the channel codes in getRequestMap: index i here maps to case i
     * there, and 0 sends no channel.
     */
    private String[] str_channel = new String[]{"全部", "支付宝", "微信移动支付", "微信扫码支付",
            "微信公众号支付", "银联移动支付", "银联网页支付", "支付宝移动支付", "支付宝PC网页支付"};
    /**
     * Indices 1 to 3 map to the status codes created, success and refund in getRequestMap.
     */
    private String[] str_state = new String[]{"全部", "未支付", "已支付", "已退款"};
    /**
     * Indices 1 to 3 map to 7, 30 and 60 days back in getRequestMap.
     */
    private String[] str_time_slot = new String[]{"全部", "7天", "30天", "60天"};
    private TimePickerView vptime1, vptime2;
    /**
     * Picked dates, kept for the start-before-end checks in the picker listeners.
     */
    private Date mStartDate, mEndDate;
    private List<Record> mRecordList;
    /**
     * mSkip is the offset of the next page and equals the rows held after each non-empty response.
     * mTotal is the server's count and is read only while it is 0.
     */
    private int mSkip, mTotal;
    /**
     * True only between a pull-up and its response; it tells the success handler to append rather
     * than replace.
     */
    private boolean mIsLoadingMore;
    /**
     * Page size sent with every request.
     */
    private static int LIMIT = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_frag_2, container, false);
        initview(view);
        return view;
    }

    /**
     * Makes this fragment the click listener of each given view; onClick tells them apart by id.
     */
    void setOnClick(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private void initview(View view) {

        /** 点击事件 */
        channel = (LinearLayout) view.findViewById(R.id.channel);
        state = (LinearLayout) view.findViewById(R.id.state);
        time_slot = (LinearLayout) view.findViewById(R.id.time_slot);
        start_time = (LinearLayout) view.findViewById(R.id.start_time);
        end_time = (LinearLayout) view.findViewById(R.id.end_time);
        /** PullToRefreshListView */
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        LayoutUtils.setupRefreshLabels(listView);
        /** textView变换及时间 */
        channel_text = (TextView) view.findViewById(R.id.channel_text);
        status_text = (TextView) view.findViewById(R.id.status_text);
        time_text = (TextView) view.findViewById(R.id.time_text);
        time_start = (TextView) view.findViewById(R.id.time_start);
        time_end = (TextView) view.findViewById(R.id.time_end);
        setOnClick(channel, state, time_slot, start_time, end_time);
        /** pop初始化 */
        popupWindow_1 = new TitleWidthPopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_2 = new TitlePopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_3 = new TitlePopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 初始化pop */
        initTime();
        initChannel(str_channel);
        initStatus(str_state);
        initInterval(str_time_slot);
        /** 数据加载及显示 */
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        if (mRecordList.isEmpty()) {
            fetchRecordData();
        }
        if (adapter == null) {
            adapter = new RecordAdapter(getActivity(), mRecordList);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        LayoutUtils.setupRefreshLabels(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            }
        });
        // The list shows this view whenever the adapter has no rows, for example after a filter
        // that matches nothing.
        listView.setEmptyView(EmptyViewUtils.createEmptyView(view.getContext(), null));
    }

    /** 初始化pop */
    private void initChannel(final String names[]) {
        popupWindow_1.setItems(names);
        popupWindow_1.setItemClickListener(new TitleWidthPopupWindow.WidthItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                popupWindow_1.adapter.setSelectedItem(position);
                // position is compared with getSelectedPosition(); only a differing position
                // updates the label, resets paging and refetches.
                if (position != popupWindow_1.getSelectedPosition()) {
                    // Index 0 restores the generic title instead of showing the word for all.
                    if (position == 0) {
                        channel_text.setText("渠道");
                    } else {
                        channel_text.setText(names[position]);
                    }
                    channel_position = position;
                    mSkip = 0;
                    mTotal = 0;
                    mIsLoadingMore = false;
                    // Emptied before the request so old rows disappear at once; the success
                    // handler clears it again anyway, since mIsLoadingMore is false.
                    mRecordList.clear();
                    fetchRecordData();
                }
            }
        });
    }

    private void initStatus(final String names[]) {
        popupWindow_2.setItems(names);
        popupWindow_2.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                popupWindow_2.adapter.setSelectedItem(position);
                if (position != popupWindow_2.getSelectedPosition()) {
                    if (position == 0) {
                        status_text.setText("状态");
                    } else {
                        status_text.setText(names[position]);
                    }

                    status_position = position;
                    mSkip = 0;
                    mTotal = 0;
                    mIsLoadingMore = false;
                    mRecordList.clear();
                    fetchRecordData();
                }
            }
        });
    }

    private void initInterval(final String names[]) {
        popupWindow_3.setItems(names);
        popupWindow_3.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                popupWindow_3.adapter.setSelectedItem(position);
                // A preset interval and a custom range exclude each other. Picking any interval
                // therefore clears both custom times and their labels, whether or not a new
                // position follows.
                time_start.setText("起始时间");
                time_end.setText("结束时间");
                mStartTime = 0;
                mEndTime = 0;
                mStartDate = null;
                mEndDate = null;
                if (position != popupWindow_3.getSelectedPosition()) {
                    if (position == 0) {
                        time_text.setText("时间段");
                    } else {
                        time_text.setText(names[position]);
                    }

                    time_position = position;
                    mSkip = 0;
                    mTotal = 0;
                    mIsLoadingMore = false;
                    mRecordList.clear();
                    fetchRecordData();
                }
            }
        });
    }

    private void initTime() {
        // Both pickers open at the current time and are dismissable; setCyclic(false) stops the
        // wheels from wrapping around.
        vptime1 = new TimePickerView(getContext(), TimePickerView.Type.ALL);
        vptime1.setTime(new Date(System.currentTimeMillis()));
        vptime1.setCyclic(false);
        vptime1.setCancelable(true);
        vptime1.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // When an end is already picked, a later start shows a toast and changes nothing.
                // Equal times pass, since after() is false.
                if (mEndDate != null) {
                    if (date.after(mEndDate)) {
                        MessageUtils.showToast(getContext(), "起始时间要小于结束时间");
                        return;
                    }
                }
                // A custom start replaces any preset interval: time_position 0 and popup selection
                // 0 make getRequestMap skip the preset cases.
                time_text.setText("时间段");
                time_position = 0;
                popupWindow_3.adapter.setSelectedItem(0);
                mStartDate = date;
                time_start.setText(getTime(date));
                mStartTime = date.getTime();
                mSkip = 0;
                mTotal = 0;
                mIsLoadingMore = false;
                mRecordList.clear();
                fetchRecordData();
            }
        });
        vptime2 = new TimePickerView(getContext(), TimePickerView.Type.ALL);
        vptime2.setTime(new Date(System.currentTimeMillis()));
        vptime2.setCyclic(false);
        vptime2.setCancelable(true);
        vptime2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // A start later than this end shows a toast and changes nothing.
                if (mStartDate != null) {
                    if (mStartDate.after(date)) {
                        MessageUtils.showToast(getContext(), "结束时间要大于起始时间");
                        return;
                    }
                }
                // Same reset as the start picker, so only mStartTime and mEndTime shape the time
                // filter.
                time_text.setText("时间段");
                time_position = 0;
                popupWindow_3.adapter.setSelectedItem(0);
                mEndDate = date;
                time_end.setText(getTime(date));
                mEndTime = date.getTime();
                mSkip = 0;
                mTotal = 0;
                mIsLoadingMore = false;
                mRecordList.clear();
                fetchRecordData();
            }
        });
    }

    public static String getTime(Date date) {
        // A new formatter is built on each call. The pattern gives the date plus 24-hour hours and
        // minutes, used for the picker labels.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.channel:
                popupWindow_1.showAtPosition(view, 0);
                break;
            case R.id.state:
                popupWindow_2.showAtPosition(view, 1);
                break;
            case R.id.time_slot:
                popupWindow_3.showAtPosition(view, 2);
                break;
            case R.id.start_time:
                vptime1.show();
                break;
            case R.id.end_time:
                vptime2.show();
                break;
        }
    }

    /** 数据 */
    private void fetchRecordData() {
        // Sends the current filters with offset mSkip and LIMIT rows. Callers set the paging
        // fields before calling, because the callback reads them.
        ApiManager.getInstance().getRecords(getRequestMap(), mSkip, LIMIT, new ApiManager.ResultCallback<ResultModel<Record>>() {
            @Override
            public void onSuccess(ResultModel<Record> recordResultModel) {
                // The indicator is stopped first, for both first-page and pull-up responses.
                listView.onRefreshComplete();
                // Taken from the first response after each reset and kept through later pages. A
                // count of 0 leaves it at 0, so the next response reads it again.
                if (mTotal == 0) {
                    mTotal = recordResultModel.count;
                }

                // A pull-up response is appended and any other response replaces the list.
                // Example: with 10 rows held, a pull-up returning 4 makes the list 14 rows and
                // mSkip 14.
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                } else {
                    mRecordList.clear();
                }

                // A null or empty page leaves mSkip unchanged. The adapter is still notified, so a
                // cleared list redraws as empty.
                if (recordResultModel.results != null && !recordResultModel.results.isEmpty()) {
                    mRecordList.addAll(recordResultModel.results);
                    mSkip = mRecordList.size();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failure is told by a toast, so an emptied list does not read as no matching
                // records; the list keeps its rows and the refresh indicator is stopped.
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                MessageUtils.showToast(getContext(), "访问服务器失败,请稍后再试");
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Returns now minus n days in epoch millis, keeping the time of day. Calendar is lenient by
     * default, so on day 3 with n = 7 the DATE becomes -4, which rolls back into the previous
     * month to the same date as subtracting seven days.
     */
    private long getDateBefore(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - n);
        return calendar.getTime().getTime();
    }

    private Map<String, Object> getRequestMap() {
        Map<String, Object> map = new HashMap<>();
        // Positions 1 to 8 match str_channel's labels; position 0, or any other value, adds no
        // channel key.
        switch (channel_position) {
            case 1:
                map.put("channel", "ali");
                break;
            case 2:
                map.put("channel", "wx_app");
                break;
            case 3:
                map.put("channel", "wx_native");
                break;
            case 4:
                map.put("channel", "wx_jsapi");
                break;
            case 5:
                map.put("channel", "unipay_app");
                break;
            case 6:
                map.put("channel", "unipay_web");
                break;
            case 7:
                map.put("channel", "ali_app");
                break;
            case 8:
                map.put("channel", "ali_web");
                break;
        }

        switch (status_position) {
            case 1:
                map.put("status", "created");
                break;
            case 2:
                map.put("status", "success");
                break;
            case 3:
                map.put("status", "refund");
                break;
        }
        // Preset intervals run from n days back to the moment the map is built, so each refetch
        // moves the window forward. Example: position 2 gives startTime 30 days before now and
        // endTime now.
        switch (time_position) {
            case 1:
                map.put("startTime", getDateBefore(7));
                map.put("endTime", System.currentTimeMillis());
                break;
            case 2:
                map.put("startTime", getDateBefore(30));
                map.put("endTime", System.currentTimeMillis());
                break;
            case 3:
                map.put("startTime", getDateBefore(60));
                map.put("endTime", System.currentTimeMillis());
                break;
        }

        // Custom times are put after the preset, so they win on the same key; the pickers also set
        // time_position to 0 in any case.
        if (mStartTime != 0) {
            map.put("startTime", mStartTime);
        }
        if (mEndTime != 0) {
            map.put("endTime", mEndTime);
        }
        return map;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The list is not cleared here, so its rows stay visible until the success handler
        // replaces them with the first page.
        mSkip = 0;
        mIsLoadingMore = false;
        mTotal = 0;
        fetchRecordData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mIsLoadingMore = true;
        // Stops when the rows held equal the count from the first response. With 10 of 25 rows
        // loaded, the next page is fetched; with 25 of 25, a toast after 800 ms says there are no
        // more rows and the indicator stops.
        if (mRecordList.size() == mTotal) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showToast(getActivity(), "没有更多了");
                    listView.onRefreshComplete();
                }
            }, 800);
        } else {
            fetchRecordData();
        }
    }
}
