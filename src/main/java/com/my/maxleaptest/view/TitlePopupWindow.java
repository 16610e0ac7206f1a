/*
 * Shows a drop-down list of titles below an anchor, with one row marked by a check image, and
 * reports taps to a listener. setItems fills the shared items list that the inner adapter reads.
 * showAtAnchorCenter and showAtPosition each work out a screen x for the menu's middle and pass it
 * to showBelow, which sizes the window and offsets it from the anchor. The check mark lives in the
 * adapter and changes only through setSelectedItem.
 */
package com.my.maxleaptest.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.ActionItem;
import com.my.maxleaptest.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of titles with a check mark on one row.
 * <p>
 * Two states are kept apart: the selected position, which starts at 0 and is stored only after
 * the click listener has returned (so during onItemClick getSelectedPosition() still gives the
 * previous pick), and the adapter's check mark, which callers set themselves. setItems keeps both.
 */
public class TitlePopupWindow extends PopupWindow {

    public interface ActionItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    /**
     * Public so callers can reach setSelectedItem. It is created once in the constructor and never
     * replaced.
     */
    public ItemAdapter adapter;

    /**
     * Narrowest the menu may be, in pixels, when it wraps its rows.
     */
    protected int minWidth;

    private final Context context;
    private final ListView listView;
    private final List<ActionItem> items = new ArrayList<>();
    /**
     * Kept apart from getWidth because showBelow calls setWidth with a measured pixel width in the
     * wrap case. Without this copy, a later show would no longer see WRAP_CONTENT and would keep
     * the first measurement even after setItems changed the rows.
     */
    private final int requestedWidth;
    private ActionItemClickListener listener;
    private int selectedPosition = 0;

    public TitlePopupWindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.requestedWidth = width;
        // 120 dp in pixels for this display, for example 360 at a density of 3. A subclass may
        // raise it after this constructor, because it is read only when the menu is shown.
        minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                context.getResources().getDisplayMetrics());
        setWidth(width);
        setHeight(height);
        // Focusable with a background, so a touch outside or the back key closes the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_menu_bg));

        listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popup_title, null);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes items directly, since the list has no header rows.
                    listener.onItemClick(items.get(position), position);
                }
                selectedPosition = position;
                dismiss();
            }
        });
        setContentView(listView);
    }

    /**
     * Replaces the rows, one ActionItem per title. The selection and the check mark are kept.
     */
    public void setItems(String[] titles) {
        items.clear();
        // An empty array leaves an empty menu; when the menu wraps, it is then minWidth plus the
        // background padding wide.
        for (String title : titles) {
            items.add(new ActionItem(title));
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(ActionItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Shows the menu just below the anchor, centred on it.
     */
    public void showAtAnchorCenter(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showBelow(anchor, location[0] + anchor.getWidth() / 2);
    }

    /**
     * Shows the menu just below the anchor, centred on the given column (0, 1 or 2) of a bar of
     * three equal columns across the screen.
     */
    public void showAtPosition(View anchor, int column) {
        // Uses integer division. On a 1080-pixel screen each column is 360, so column 2 centres at
        // 720 + 180 = 900. Columns outside 0..2 still give a centre, which showBelow then keeps on
        // screen.
        int columnWidth = LayoutUtils.getScreenWidth(context) / 3;
        showBelow(anchor, column * columnWidth + columnWidth / 2);
    }

    /**
     * Drops the menu below the anchor with its middle at centreX (screen pixels), kept on screen.
     */
    private void showBelow(View anchor, int centreX) {
        int screenWidth = LayoutUtils.getScreenWidth(context);
        int width;
        if (requestedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = Math.min(measureWidth(), screenWidth);
            setWidth(width);
        } else if (requestedWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = screenWidth;
        } else {
            width = requestedWidth;
        }
        // Keeps the left edge within [0, screenWidth - width], so a menu centred near a screen
        // edge slides back onto the screen rather than being cut off.
        int x = Math.max(0, Math.min(centreX - width / 2, screenWidth - width));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Turns the screen x into the offset from the anchor's left edge that showAsDropDown
        // expects.
        showAsDropDown(anchor, x - location[0], 0);
    }

    /**
     * Width of the widest row plus the background's padding, at least minWidth.
     */
    private int measureWidth() {
        int width = minWidth;
        View row = null;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Passes the previous row back as convertView, so a single view is reused and rebound for
        // each row.
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, row, listView);
            row.measure(unspecified, unspecified);
            width = Math.max(width, row.getMeasuredWidth());
        }
        Rect padding = new Rect();
        // The rows sit inside the background, so the window width has to include its horizontal
        // padding.
        getBackground().getPadding(padding);
        return width + padding.left + padding.right;
    }

    /**
     * The menu's rows. The check mark starts on row 0.
     */
    public class ItemAdapter extends BaseAdapter {

        /**
         * Independent of selectedPosition. A value past the last row leaves every check hidden.
         */
        private int checkedPosition = 0;

        /**
         * Moves the check mark to the given row. getSelectedPosition() is not changed.
         */
        public void setSelectedItem(int position) {
            checkedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_title_item, parent, false);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.popup_item_title);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.popup_item_check);
            titleView.setText(items.get(position).mTitle);
            // INVISIBLE rather than GONE keeps the check's space in every row, so measureWidth
            // gives the same result whichever row is checked.
            checkView.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
