package com.my.maxleaptest.adapter;

import android.support.v4.b.q;
import android.support.v4.b.v;
import android.support.v4.b.z;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends z {
    private List<q> fragments = new ArrayList<q>();

    /**
     * Uses the caller's list in place of the empty default. A null list fails on first access.
     */
    public FragmentListAdapter(v fm, ArrayList<q> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public q a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
