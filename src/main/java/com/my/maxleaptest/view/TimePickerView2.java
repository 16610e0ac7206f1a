package com.my.maxleaptest.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.maxwon.ebusiness.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog at the bottom of the screen for picking a date and time with year, month, day, hour and
 * minute wheels. 确定 hands the picked time (seconds 0) to the listener and closes the dialog.
 */
public class TimePickerView2 {

    /**
     * Which fields are picked. ALL is year through minute, the only kind there is.
     */
    public enum TimeType {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int MIN_YEAR = 2000;
    private static final int MAX_YEAR = 2100;

    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeSelectListener listener;

    public TimePickerView2(Context context, TimeType type) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null);
        yearPicker = (NumberPicker) view.findViewById(R.id.popup_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.popup_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.popup_day);
        hourPicker = (NumberPicker) view.findViewById(R.id.popup_hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.popup_minute);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        setRange(yearPicker, MIN_YEAR, MAX_YEAR, null);
        setRange(monthPicker, 1, 12, twoDigits);
        setRange(dayPicker, 1, 31, twoDigits);
        setRange(hourPicker, 0, 23, twoDigits);
        setRange(minutePicker, 0, 59, twoDigits);
        // The number of days follows the year and month.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);
        setTime(new Date());

        view.findViewById(R.id.popup_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                            hourPicker.getValue(), minutePicker.getValue(), 0);
                    listener.onTimeSelect(calendar.getTime());
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void setRange(NumberPicker picker, int min, int max, NumberPicker.Formatter formatter) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(formatter);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // A day past the new month's end is moved back to its last day.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Turns the wheels to the given time. A year outside 2000–2100 is held at the nearer end.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * Whether the back key or a touch outside closes the dialog without a pick.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
