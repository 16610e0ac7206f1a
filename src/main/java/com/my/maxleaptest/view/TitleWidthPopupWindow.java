/*
 * Widens the wrapping title menu so that it never measures narrower than a third of the screen, by
 * raising the inherited minimum after the parent constructor has set it to 120 dp.
 */
package com.my.maxleaptest.view;

import android.content.Context;

import com.my.maxleaptest.util.LayoutUtils;

/**
 * A TitlePopupWindow at least as wide as one column of a three-column filter bar, for long titles
 * such as payment channel names. Selection and check mark behave as in TitlePopupWindow.
 */
public class TitleWidthPopupWindow extends TitlePopupWindow {

    public interface WidthItemClickListener extends ActionItemClickListener {
    }

    public TitleWidthPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        // For example, at density 2 on a 1080-pixel screen this is max(240, 360) = 360.
        minWidth = Math.max(minWidth, LayoutUtils.getScreenWidth(context) / 3);
    }
}
