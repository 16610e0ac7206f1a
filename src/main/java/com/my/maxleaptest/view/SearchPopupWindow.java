/*
 * Shows a focusable search bar under an anchor view and hands its text field to a listener when
 * the button is tapped. The constructor inflates the layout and wires the button to submit.
 * showWithText fills the field, then calls showAtAnchorCenter, which works out the popup's width
 * on screen and keeps its left edge on screen before dropping it down. With no listener set, a tap
 * only closes the bar.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.util.LayoutUtils;

/**
 * A search bar that drops below an anchor. The 搜索 button hands the text field to the listener
 * set last, then closes the bar; a touch outside closes it too.
 */
public class SearchPopupWindow extends PopupWindow {

    public interface SearchListener {
        void onSearch(ClearEditText text);
    }

    private final Context context;
    private final View contentView;
    private final ClearEditText editText;
    private SearchListener listener;

    public SearchPopupWindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height);
        // Focusable so the text field can take keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_search, null);
        editText = (ClearEditText) contentView.findViewById(R.id.popup_search_text);
        contentView.findViewById(R.id.popup_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setContentView(contentView);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the field with text (empty when null) and shows the bar below the anchor.
     */
    public void showWithText(View anchor, String text) {
        editText.setText(text);
        // Puts the cursor after the last character, so typing extends the prefilled query.
        editText.setSelection(editText.length());
        showAtAnchorCenter(anchor);
    }

    /**
     * Shows the bar just below the anchor, centred on it and kept on screen. The field keeps its
     * last text.
     */
    public void showAtAnchorCenter(View anchor) {
        int screenWidth = LayoutUtils.getScreenWidth(context);
        int width = getWidth();
        // getWidth returns the constructor's width on every show, because this class never calls
        // setWidth again, so the layout constants can still be recognised here.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = screenWidth;
        } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(unspecified, unspecified);
            width = Math.min(contentView.getMeasuredWidth(), screenWidth);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int centreX = location[0] + anchor.getWidth() / 2;
        // Keeps the left edge within [0, screenWidth - width]. For example, with a screen of 1080,
        // a width of 400 and an anchor at x 900 that is 100 wide: the centre is 950, 950 - 200 =
        // 750, and min(750, 680) gives 680.
        int x = Math.max(0, Math.min(centreX - width / 2, screenWidth - width));
        // showAsDropDown takes an offset from the anchor's left edge, so the screen x is turned
        // back into one: 680 - 900 = -220 in the example above.
        showAsDropDown(anchor, x - location[0], 0);
    }

    private void submit() {
        if (listener != null) {
            // The listener runs before dismiss and gets the field itself, so it can read the text
            // while the bar is still open.
            listener.onSearch(editText);
        }
        dismiss();
    }
}
