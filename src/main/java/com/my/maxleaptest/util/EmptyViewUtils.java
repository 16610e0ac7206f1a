/*
 * Makes a plain TextView to stand in for a list that has no rows.
 */
package com.my.maxleaptest.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.maxwon.ebusiness.R;

public class EmptyViewUtils {

    /**
     * Builds the view a list shows while it has no rows: a centred grey text that fills its parent.
     *
     * @param message the text to show; null shows 暂无数据
     */
    public static View createEmptyView(Context context, String message) {
        TextView textView = new TextView(context);
        // MATCH_PARENT in both directions lets CENTER gravity put the text in the middle of the
        // whole list area rather than at its top.
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // Sized in sp, so the text follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // ContextCompat resolves the colour resource the same way on old and new API levels.
        textView.setTextColor(ContextCompat.getColor(context, R.color.main_btn_text_gray));
        textView.setText(message != null ? message : "暂无数据");
        return textView;
    }
}
