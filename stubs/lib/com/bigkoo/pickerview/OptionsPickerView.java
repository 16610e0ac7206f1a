// Stand-in for the picker library's OptionsPickerView (2.x shape; not served by any registry).
// Only the members the app calls. show() opens a dialog, built in code, holding one NumberPicker
// over the strings set by setPicker and a 确定 button that passes the chosen index to the
// listener current at that moment (options1; the other two indexes are always 0).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnOptionsSelectListener listener;
    // Index the wheel opens at: 0 after setPicker, then the last confirmed choice.
    private int selected;
    private Dialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        selected = 0;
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

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The list is copied now, so a later setPicker does not change an open wheel.
        final int count = items.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }

        final NumberPicker wheel;
        if (count > 0) {
            wheel = new NumberPicker(context);
            wheel.setMinValue(0);
            wheel.setMaxValue(count - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.min(Math.max(selected, 0), count - 1));
            wheel.setWrapSelectorWheel(cyclic);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            wheel = null;
        }

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(PickerDialogs.buttonBar(context, d, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(d, wheel);
            }
        }));
        if (wheel != null) {
            root.addView(wheel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        d.setContentView(root);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        PickerDialogs.placeAtBottom(d);
        dialog = d;
        d.show();
    }

    private void confirm(Dialog d, NumberPicker wheel) {
        d.dismiss();
        if (wheel == null) {
            return;
        }
        selected = wheel.getValue();
        OnOptionsSelectListener l = listener;
        if (l != null) {
            l.onOptionsSelect(selected, 0, 0);
        }
    }
}
