/*
 * EditText that puts a clear button in the right compound-drawable slot whenever it holds text. A
 * text watcher keeps the button in step with the content. onTouchEvent turns a tap on the button's
 * area into emptying the text, which in turn hides the button through the watcher.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.maxwon.ebusiness.R;

/**
 * An EditText with a clear (×) button at its right end. The button shows while there is text, and
 * touching it empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.popup_clear);
        // setCompoundDrawables draws a drawable at its own bounds, so those bounds are set once
        // here to its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Text given in XML was set before the watcher existed.
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // The slots are left, top, right and bottom. Only the right one changes, so drawables set
        // elsewhere on the other sides stay.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the button's left edge to the view's right edge: width 600, right
        // padding 20 and a 48-wide button give x ≥ 532. The text is cleared only on ACTION_UP, so
        // once per tap, and only while the button shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling carry on as usual.
        return super.onTouchEvent(event);
    }
}
