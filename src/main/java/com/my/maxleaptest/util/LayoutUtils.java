/*
 * Small view helpers: screen size in pixels from the context's display metrics, and setup of a
 * pull-to-refresh list for pulling in both directions with Chinese labels.
 */
package com.my.maxleaptest.util;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LayoutUtils {

    /**
     * widthPixels follows the current orientation, so this value changes when the device rotates.
     */
    public static int getScreenWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;

        return width;
    }

    public static int getScreenHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;

        return height;
    }

    public static void setupRefreshLabels(PullToRefreshListView list){
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setMode(PullToRefreshBase.Mode.BOTH);

        // getLoadingLayoutProxy(false, true) addresses only the end (pull-up) loading layout, and
        // (true, false) addresses only the start (pull-down) layout.
        list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        list.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多...");

        list.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 下拉刷新
        list.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        list.getLoadingLayoutProxy(true, false).setReleaseLabel("加载更多...");// 松开刷新
    }
}
