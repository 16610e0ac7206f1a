package com.my.maxleaptest.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * The picker library's date and time dialog under the app's own name: the user picks year to
 * minute, and 确定 hands the picked time to the listener.
 */
public class TimePickerView2 extends TimePickerView {

    public enum TimeType {
        ALL
    }

    public interface OnTimeSelectListener extends TimePickerView.OnTimeSelectListener {
    }

    public TimePickerView2(Context context, TimeType type) {
        super(context, Type.valueOf(type.name()));
    }
}
