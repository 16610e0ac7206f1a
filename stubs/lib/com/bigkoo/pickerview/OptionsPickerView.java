// Stand-in for the picker library's OptionsPickerView (2.x shape; not served by any registry).
// Only the members the app calls. show() opens a dialog holding one NumberPicker over the strings
// set by setPicker and a 确定 button that passes the chosen index to the listener current at that
// moment (options1; the other two indexes are always 0).
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<T> items = new ArrayList<>();
    private OnOptionsSelectListener listener;
    // Index the wheel opens at: 0 after setPicker, then the last confirmed choice.
    private int selected;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        selected = 0;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        final int count = items.size();
        if (count == 0) {
            open(new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        // The labels are copied now, so a later setPicker does not change an open wheel.
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        final NumberPicker wheel = wheel(0, count - 1, Math.min(selected, count - 1));
        wheel.setDisplayedValues(labels);
        open(new Runnable() {
            @Override
            public void run() {
                selected = wheel.getValue();
                if (listener != null) {
                    listener.onOptionsSelect(selected, 0, 0);
                }
            }
        }, wheel);
    }
}
