// Stand-in for the picker library's TimePickerView (2.x shape; not served by any registry).
// Only the members the app calls. show() opens a dialog, built in code, with five NumberPicker
// wheels (年 月 日 时 分, in that order, each with that content description, under a caption row)
// that start at the setTime date, and a 确定 button that passes the picked date (seconds 0) to the
// listener current at that moment.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** Which fields the wheels cover; ALL is year through minute. */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final Context context;
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;
    // Where the wheels open: the setTime date, then the last confirmed pick; now if never set.
    private Date time;
    private Dialog dialog;

    /** Only Type.ALL exists, so the type picks nothing else. */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setTime(Date date) {
        time = date != null ? new Date(date.getTime()) : null;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Calendar start = Calendar.getInstance();
        if (time != null) {
            start.setTime(time);
        }
        int year = start.get(Calendar.YEAR);
        final NumberPicker years = wheel("年", Math.min(MIN_YEAR, year), Math.max(MAX_YEAR, year), year);
        final NumberPicker months = wheel("月", 1, 12, start.get(Calendar.MONTH) + 1);
        final NumberPicker days = wheel("日", 1, start.getActualMaximum(Calendar.DAY_OF_MONTH),
                start.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hours = wheel("时", 0, 23, start.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutes = wheel("分", 0, 59, start.get(Calendar.MINUTE));

        // The day wheel follows the month length when the user turns the year or month wheel.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int max = daysIn(years.getValue(), months.getValue());
                int day = Math.min(days.getValue(), max);
                days.setMaxValue(max);
                days.setValue(day);
                days.setWrapSelectorWheel(cyclic);
            }
        };
        years.setOnValueChangedListener(monthLength);
        months.setOnValueChangedListener(monthLength);

        // A caption row (年 月 日 时 分) over the row of wheels, column by column.
        LinearLayout captions = new LinearLayout(context);
        captions.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker p : new NumberPicker[]{years, months, days, hours, minutes}) {
            float weight = p == years ? 1.4f : 1f;
            TextView caption = new TextView(context);
            caption.setText(p.getContentDescription());
            caption.setGravity(Gravity.CENTER);
            captions.addView(caption, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(PickerDialogs.buttonBar(context, d, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Values set without a change callback may leave the day past the month's end.
                int y = years.getValue();
                int m = months.getValue();
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(y, m - 1, Math.min(days.getValue(), daysIn(y, m)),
                        hours.getValue(), minutes.getValue(), 0);
                time = picked.getTime();
                OnTimeSelectListener l = listener;
                if (l != null) {
                    l.onTimeSelect(new Date(time.getTime()));
                }
            }
        }));
        root.addView(captions, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setContentView(root);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        PickerDialogs.placeAtBottom(d);
        dialog = d;
        d.show();
    }

    private NumberPicker wheel(String name, int min, int max, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setContentDescription(name);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setWrapSelectorWheel(cyclic);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
