// Stand-in for the picker library's TimePickerView (2.x shape; not served by any registry).
// Only the members the app calls. show() opens a dialog with five NumberPicker wheels (年 月 日 时
// 分, in that order, each with that content description, under a caption row) that start at the
// setTime date, and a 确定 button that passes the picked date (seconds 0) to the listener current
// at that moment.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /** Which fields the wheels cover; ALL is year through minute. */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private OnTimeSelectListener listener;
    // Where the wheels open: the setTime date, then the last confirmed pick; now if never set.
    private Date time;

    /** Only Type.ALL exists, so the type picks nothing else. */
    public TimePickerView(Context context, Type type) {
        // The type argument is dropped here; in the library it chooses which wheels the dialog
        // shows, and types other than ALL leave out some of year, month, day, hour and minute.
        super(context);
    }

    public void setTime(Date date) {
        time = date != null ? new Date(date.getTime()) : null;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isShowing()) {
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
        LinearLayout row = new LinearLayout(context);
        for (NumberPicker p : new NumberPicker[]{years, months, days, hours, minutes}) {
            float weight = p == years ? 1.4f : 1f;
            TextView caption = new TextView(context);
            caption.setText(p.getContentDescription());
            caption.setGravity(Gravity.CENTER);
            captions.addView(caption, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }

        open(new Runnable() {
            @Override
            public void run() {
                // Values set without a change callback may leave the day past the month's end.
                int y = years.getValue();
                int m = months.getValue();
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(y, m - 1, Math.min(days.getValue(), daysIn(y, m)),
                        hours.getValue(), minutes.getValue(), 0);
                time = picked.getTime();
                if (listener != null) {
                    listener.onTimeSelect(new Date(time.getTime()));
                }
            }
        }, captions, row);
    }

    private NumberPicker wheel(String name, int min, int max, int value) {
        NumberPicker p = wheel(min, max, value);
        p.setContentDescription(name);
        return p;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
