/*
 * ViewPager whose swipe paging can be switched off at runtime while paging from code keeps
 * working.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off. With setCanScroll(false) touches neither page nor get
 * intercepted, so the children still receive them, and pages change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private boolean canScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With canScroll false, the && skips ViewPager's handler entirely and reports the event as
        // unconsumed, so no drag is tracked.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
