/*
 * Shows two product pages, TabFragment1 and TabFragment2, in a ViewPager linked to a fixed-mode
 * TabLayout. It registers itself as the pager's page-change listener. When a page is selected, it
 * calls MainActivity.updateTitleVisibility with 3 and the new page index. The static instance and
 * getCurrentItem let other code read the current page once the view exists.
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
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.adapter.TabPagerAdapter;
import com.my.maxleaptest.fragment.product.TabFragment1;
import com.my.maxleaptest.fragment.product.TabFragment2;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static ProductFragment instance;
    /**
     * The first title belongs to TabFragment1 and the second to TabFragment2, in the order they
     * are added below.
     */
    private String[] tabTitles = new String[]{"商品管理", "商品分类管理"};

    private ViewPager viewPager;
    private List<Fragment> fragmentLists;
    private TabPagerAdapter adapter;
    private TabLayout tabLayout;

    /**
     * Works only after onCreateView has assigned viewPager; before that, viewPager is null.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_frag, container, false);
        instance = this;

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        fragmentLists = new ArrayList<>();

        fragmentLists.add(new TabFragment1());
        fragmentLists.add(new TabFragment2());

        adapter = new TabPagerAdapter(getChildFragmentManager(), fragmentLists, tabTitles);

        viewPager.setAdapter(adapter);
        // Selecting page 0 happens before this fragment is added as a listener, so onPageSelected
        // is not called for it.
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(this);

        // The tabs come from the pager's adapter, and tapping a tab moves the pager, which in turn
        // fires onPageSelected.
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Passes 3 and the selected page index to MainActivity; page 0 or 1 comes from the two
        // tabs.
        MainActivity.instance.updateTitleVisibility(3, position);
    }

}
