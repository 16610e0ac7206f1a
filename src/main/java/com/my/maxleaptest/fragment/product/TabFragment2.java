/*
 * Lists categories in a pull-to-refresh list, ten per request, through fetchCategoryData. That
 * method sends the where string, the offset mSkip and the page size to ApiManager. Its callback
 * replaces mCategoryList on a fresh load or appends on a pull-up, and takes the total from the
 * first response after a reset. Pull-down, any activity result, refreshCategoryData and
 * refreshData reset the paging state before fetching. Tapping a row opens the category detail
 * screen.
 */
package com.my.maxleaptest.fragment.product;

import android.content.Intent;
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
import com.my.maxleaptest.activity.product.CategoryDetailActivity;
import com.my.maxleaptest.adapter.CategoryAdapter2;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class TabFragment2 extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Points to the fragment whose view was created last, as assigned in onCreateView.
	 */
	public static TabFragment2 instance;
	private PullToRefreshListView listView;
	private CategoryAdapter2 adapter;

	/**
	 * Offset of the next request; after each non-empty page it equals mCategoryList.size().
	 */
	private int mSkip;
	/**
	 * Total reported by the server; zero marks it unknown until the first response after a reset.
	 */
	private int mTotal;
	private boolean mIsLoadingMore;

	private static int LIMIT = 10;
	private List<Category> mCategoryList;
	/**
	 * Filter string passed unchanged to getCategory; null until refreshData sets it.
	 */
	private String where = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.tab_frag_2, container,
				false);
		instance = this;
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.listView);
		// The list and adapter are kept across view recreation, so only an empty list starts a
		// fetch.
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<Category>();
		}
		if (mCategoryList.isEmpty()) {
			fetchCategoryData();
		}

		if (adapter == null) {
			adapter = new CategoryAdapter2(getActivity(), mCategoryList);
		}

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		LayoutUtils.setupRefreshLabels(listView);
		listView.setEmptyView(EmptyViewUtils.createEmptyView(
				contentView.getContext(), null));

		return contentView;
	}

	private void fetchCategoryData() {
		ApiManager.getInstance().getCategory(where, mSkip, LIMIT,
				"-createdAt", new ResultCallback<ResultModel<Category>>() {

					@Override
					public void onSuccess(ResultModel<Category> result) {
						listView.onRefreshComplete();
						// Example: with count 25 stored, pages of 10 grow the list to 10, 20 and
						// 25.
						if (mTotal == 0) {
							mTotal = result.count;
						}
						if (mIsLoadingMore) {
							mIsLoadingMore = false;
						} else {
							// A fresh load replaces the rows instead of adding to them.
							mCategoryList.clear();
						}
						if (result.results != null && !result.results.isEmpty()) {
							mCategoryList.addAll(result.results);
							// An empty page leaves skip where it was, so the same offset is
							// requested again on the next pull-up.
							mSkip = mCategoryList.size();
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
		fetchCategoryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mIsLoadingMore = true;
		// When every counted category is shown, nothing is fetched; the toast and stopping the
		// indicator wait 800 ms.
		if (mCategoryList.size() == mTotal) {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageUtils.showToast(getActivity(), "没有更多了");
					listView.onRefreshComplete();
				}
			}, 800);
		} else {
			fetchCategoryData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
		// The pull-to-refresh list puts its header at position 0, so the index is one less than
		// the position.
		intent.putExtra("categoryId", mCategoryList.get(position - 1).getId());
		startActivityForResult(intent, Constant.START_ACTIVITY_CODE_3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after any returning activity, whatever the request or result code.
		refreshCategoryData();
	}

	/**
	 * Reloads the first page with the current filter; the rows stay visible until the response
	 * replaces them.
	 */
	public void refreshCategoryData() {
		mSkip = 0;
		mIsLoadingMore = false;
		mTotal = 0;
		fetchCategoryData();
	}

	public void refreshData(String where) {
		this.where = where;
		mSkip = 0;
		mIsLoadingMore = false;
		mTotal = 0;
		// Unlike refreshCategoryData, this empties the list at once and changes the filter.
		mCategoryList.clear();
		fetchCategoryData();
	}
}
