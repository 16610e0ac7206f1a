/*
 * Shows two order pages, TodayFragment and HistoryFragment, in a ViewPager linked to a fixed-mode
 * TabLayout. The static instance and getCurrentItem let other code ask which page is showing.
 */
package com.my.maxleaptest.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.TabPagerAdapter;
import com.my.maxleaptest.fragment.order.HistoryFragment;
import com.my.maxleaptest.fragment.order.TodayFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {

    public static OrderFragment instance;
    /**
     * Titles follow the page order added in onCreateView: the first title is for TodayFragment and
     * the second for HistoryFragment.
     */
    private String[] tabTitles = new String[]{"今日订单", "历史订单"};

    private ViewPager viewPager;
    private List<Fragment> fragmentLists;
    private TabPagerAdapter adapter;
    private TabLayout tabLayout;

    /**
     * Works only after onCreateView has assigned viewPager. Before that, viewPager is null.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_frag, container, false);
        instance = this;

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        fragmentLists = new ArrayList<>();

        // New page fragments are made on every view creation. They are handed to the adapter with
        // the child fragment manager, so they belong to this fragment.
        fragmentLists.add(new TodayFragment());
        fragmentLists.add(new HistoryFragment());

        adapter = new TabPagerAdapter(getChildFragmentManager(), fragmentLists, tabTitles);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // The tabs are built from the pager's adapter and stay in step with swipes. Fixed mode
        // shares the width between both tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        return view;
    }

}
