/*
 * ListView that reports the full height of all its rows instead of the height its parent offers.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the height of all its rows, so it can sit inside a ScrollView. It
 * has no header: item positions are adapter positions.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged. Integer.MAX_VALUE >> 2 is 536,870,911, small
        // enough to stay clear of the two top bits where MeasureSpec keeps the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
