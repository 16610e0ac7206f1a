/*
 * Holds two trade pages, TradeFragment1 and TradeFragment2, in a MyViewPager called with
 * setCanScroll(false). Pages are changed through the static setFragment1 and setFragment2, which
 * move the shared static viewPager with a smooth scroll. setFragment2 also asks MainActivity to
 * show the trade-detail title before moving. Both static methods rely on onCreateView having run,
 * since viewPager is null until then.
 */
package com.my.maxleaptest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.adapter.FragmentListAdapter;
import com.my.maxleaptest.fragment.trade.TradeFragment1;
import com.my.maxleaptest.fragment.trade.TradeFragment2;
import com.my.maxleaptest.view.MyViewPager;

import java.util.ArrayList;

public class TradeFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Static, so the static page switchers can reach it. Each onCreateView points it at the newest
     * pager.
     */
    public static MyViewPager viewPager;

    /**
     * Moves to TradeFragment1 and leaves the title alone.
     */
    public static void setFragment1() {
        viewPager.setCurrentItem(0, true);
    }

    /**
     * The title is switched first, then the pager scrolls to TradeFragment2.
     */
    public static void setFragment2() {
        MainActivity.instance.showTradeDetailTitle();
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_frag, container, false);

        viewPager = (MyViewPager) view.findViewById(R.id.trade_pager);
        viewPager.setCanScroll(false);

        // Index 0 is TradeFragment1 and index 1 is TradeFragment2, matching the indexes used by
        // the static methods. The list outlives the view, so a view made anew starts it again.
        fragmentsList.clear();
        fragmentsList.add(new TradeFragment1());
        fragmentsList.add(new TradeFragment2());
        // The adapter uses the child fragment manager, so both pages are nested under this
        // fragment.
        FragmentListAdapter myAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentsList);
        viewPager.setAdapter(myAdapter);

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
    }

}
