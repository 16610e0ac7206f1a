package com.my.maxleaptest.adapter;

import android.support.v4.b.v;
import android.support.v4.b.z;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends z {
    private List<android.support.v4.b.q> fragments;
    private String[] titles = null;

    /**
     * titles is indexed by fragment position, so it needs at least as many entries as there are
     * fragments.
     */
    public TabPagerAdapter(v fm, List<android.support.v4.b.q> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public android.support.v4.b.q a(int i) {
        return fragments.get(i);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    @Override
    public int b() {
        // The page count comes from the fragment list alone.
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }
}
