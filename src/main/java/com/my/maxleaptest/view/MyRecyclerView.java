/*
 * A RecyclerView subclass that adds no behaviour. It has only the (Context, AttributeSet)
 * constructor, the one that layout inflation calls.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The product screen's strip of images. RecyclerView already sizes itself to its rows when its
 * height is wrap_content, so nothing is added.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
