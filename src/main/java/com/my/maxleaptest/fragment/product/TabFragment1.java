/*
 * Shows products in a pull-to-refresh list, loaded ten at a time through fetchProductData. That
 * method passes the where string, the offset mSkip and the page size to ApiManager. Its callback
 * replaces mProductList on a fresh load or adds to it on a pull-up, and records the server's
 * total. Pull-down, any activity result and refreshData reset mSkip, mTotal and mIsLoadingMore
 * first, so the next response replaces the list. Tapping a row opens the product detail screen.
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
import com.my.maxleaptest.activity.product.ProductDetailActivity;
import com.my.maxleaptest.adapter.ProductAdapter;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Set in onCreateView to the fragment whose view was created last.
	 */
	public static TabFragment1 instance;
	private PullToRefreshListView listView;
	private ProductAdapter adapter;

	/**
	 * Offset sent with the next request; after any non-empty page it equals mProductList.size().
	 */
	private int mSkip;
	/**
	 * Server-reported total; zero means unknown, and only the first response after a reset sets
	 * it.
	 */
	private int mTotal;
	private boolean mIsLoadingMore;

	private static int LIMIT = 10;
	/**
	 * Filter string handed as is to getProducts; it stays null until refreshData supplies one.
	 */
	private String where = null;

	private List<Product> mProductList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.tab_frag_1, container,
				false);

		instance = this;

		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.listView);
		// The list and adapter outlive the view, so a recreated view reuses loaded rows and
		// fetches only when none are held.
		if (mProductList == null) {
			mProductList = new ArrayList<Product>();
		}

		if (mProductList.isEmpty()) {
			fetchProductData();
		}

		if (adapter == null) {
			adapter = new ProductAdapter(getActivity(), mProductList);
		}

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		LayoutUtils.setupRefreshLabels(listView);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(EmptyViewUtils.createEmptyView(
				contentView.getContext(), null));

		return contentView;
	}

	private void fetchProductData() {
		ApiManager.getInstance().getProducts(where, mSkip, LIMIT,
				"-createdAt", new ResultCallback<ResultModel<Product>>() {

					@Override
					public void onSuccess(ResultModel<Product> result) {
						listView.onRefreshComplete();
						// Example: a reply with count 12 stores 12; pages of 10 then take the list
						// to 10 and 12, after which pull-up stops fetching.
						if (mTotal == 0) {
							mTotal = result.count;
						}
						if (mIsLoadingMore) {
							mIsLoadingMore = false;
						} else {
							// A load that is not a pull-up starts over, so existing rows are
							// cleared before the page is added.
							mProductList.clear();
						}

						if (result.results != null && !result.results.isEmpty()) {
							mProductList.addAll(result.results);
							mSkip = mProductList.size();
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
		fetchProductData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mIsLoadingMore = true;
		// Once all counted products are shown, no request is made; the toast and the end of the
		// refresh animation follow 800 ms later.
		if (mProductList.size() == mTotal) {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageUtils.showToast(getActivity(), "没有更多了");
					listView.onRefreshComplete();
				}
			}, 800);
		} else {
			fetchProductData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getContext(), ProductDetailActivity.class);
		// The pull-to-refresh header occupies position 0, hence the minus one.
		intent.putExtra("productId", mProductList.get(position - 1).getId());
		startActivityForResult(intent, Constant.START_ACTIVITY_CODE_2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// reload from the first page
		mSkip = 0;
		// Runs for any request code or result, keeping the current where filter.
		mIsLoadingMore = false;
		mTotal = 0;
		fetchProductData();
	}

	public void refreshData(String where) {
		this.where = where;
		mSkip = 0;
		mIsLoadingMore = false;
		mTotal = 0;
		// Clearing now empties the list while the newly filtered page loads.
		mProductList.clear();
		fetchProductData();
	}
}
