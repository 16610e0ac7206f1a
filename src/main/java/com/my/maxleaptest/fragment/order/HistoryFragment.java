/*
 * Shows orders created up to midnight today in a pull-to-refresh list, ten at a time. Every load
 * goes through fetchOrderData. It writes a createdAt bound into the shared mWhere filter and asks
 * ApiManager for the page that starts at mSkip. Its callback either replaces mOrderList or adds to
 * it, depending on mIsLoadingMore. Pulling down, returning from the order edit screen and
 * refreshData all reset mSkip, mTotal and the flag before fetching, so the next response replaces
 * the rows. Pulling up sets the flag, so the response is added to the end.
 */
package com.my.maxleaptest.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.OrderAdapter;
import com.my.maxleaptest.activity.order.OrderModifyActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Order;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Set in onCreateView, so it refers to the fragment whose view was created most recently.
	 */
	public static HistoryFragment instance;
	private PullToRefreshListView listView;

	private OrderAdapter adapter;
	/**
	 * Offset of the next page; after each non-empty response it equals the number of orders held.
	 */
	private int mSkip;
	/**
	 * Server-reported total; zero means unknown, and only the first response after a reset fills
	 * it in.
	 */
	private int mTotal;
	private boolean mIsLoadingMore;

	private static int LIMIT = 10;

	private List<Order> mOrderList;
	/**
	 * Filter set by refreshData; fetchOrderData writes its own createdAt condition into it,
	 * replacing any createdAt the caller supplied.
	 */
	public JSONObject mWhere;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.history_frag, container, false);
		instance = this;
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.listView);
		// The list and adapter outlive a recreated view, so loaded rows are reused and only an
		// empty list triggers a fetch.
		if (mOrderList == null) {
			mOrderList = new ArrayList<Order>();
		}

		if (mOrderList.isEmpty()) {
			fetchOrderData();
		}

		if (adapter == null) {
			adapter = new OrderAdapter(getActivity(), mOrderList);
		}

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		LayoutUtils.setupRefreshLabels(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getContext(),
						OrderModifyActivity.class);
				// The pull-to-refresh list counts its own header row in position, so the first
				// order sits at position 1.
				intent.putExtra("id", mOrderList.get(position - 1).id);
				startActivityForResult(intent,
						Constant.START_ACTIVITY_CODE_14);
			}
		});
		listView.setEmptyView(EmptyViewUtils.createEmptyView(
				contentView.getContext(), null));

		return contentView;
	}

	private void fetchOrderData() {

		// Midnight today in local time.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (mWhere == null) {
			mWhere = new JSONObject();
		}
		JSONObject lte = new JSONObject();
		try {
			// Orders created at or before midnight today, that is, on earlier days.
			lte.put("$lte", c.getTimeInMillis());
			mWhere.put("createdAt", lte);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The filter JSON is URL-encoded with ':' left as is; the leading minus on createdAt sorts
		// newest first.
		ApiManager.getInstance().getOrders(
				Uri.encode(mWhere.toString(), ":"), mSkip, LIMIT,
				"-createdAt", new ResultCallback<ResultModel<Order>>() {

					@Override
					public void onSuccess(ResultModel<Order> result) {
						listView.onRefreshComplete();
						// Example: after a reset the server reports 23, and pages of 10 then bring
						// the list to 10, 20 and 23.
						if (mTotal == 0) {
							mTotal = result.count;
						}
						if (mIsLoadingMore) {
							mIsLoadingMore = false;
						} else {
							// A load that is not a pull-up is a fresh load, so the old rows are
							// dropped before the new ones are added.
							mOrderList.clear();
						}
						if (result.results != null && !result.results.isEmpty()) {
							mOrderList.addAll(result.results);
							// Keeping skip equal to the list size makes the next pull-up ask for
							// the rows after those shown.
							mSkip = mOrderList.size();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(Throwable t) {
						MessageUtils.logDebug("getOrderList throwable : "
								+ t.getMessage());
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		mSkip = 0;
		mIsLoadingMore = false;
		mTotal = 0;
		fetchOrderData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mIsLoadingMore = true;
		// With every counted order shown, no request is sent; the toast and the end of the refresh
		// animation come 800 ms later.
		if (mOrderList.size() == mTotal) {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageUtils.showToast(getActivity(), "没有更多了");
					listView.onRefreshComplete();
				}
			}, 800);
		} else {
			fetchOrderData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the order edit screen reloads the first page whatever the result code.
		if (requestCode == Constant.START_ACTIVITY_CODE_14) {
			mIsLoadingMore = false;
			mSkip = 0;
			mTotal = 0;
			fetchOrderData();
		}
	}

	public void refreshData(JSONObject where) {
		mWhere = where;
		mIsLoadingMore = false;
		mSkip = 0;
		mTotal = 0;
		// Unlike the other reloads, this empties the list at once rather than when the response
		// arrives.
		mOrderList.clear();
		fetchOrderData();
	}
}
