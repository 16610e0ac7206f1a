/*
 * Binds a list of Category objects to rows of item_tab_2 for an AdapterView, one row per list
 * entry in list order. Row views are reused: getView inflates a row and caches its four TextViews
 * in a CategoryViewHolder stored as the view's tag. Later calls with a recycled view read that tag
 * back instead of searching the layout again. The list is held by reference, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Category;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Category> categories;

    public CategoryAdapter2(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        CategoryViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new CategoryViewHolder();
            // attachToRoot is false because the parent list attaches the returned row itself.
            contentView = inflater.inflate(R.layout.item_tab_2, viewGroup, false);
            viewHolder.idText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.nameText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.countText = (TextView) contentView.findViewById(R.id.txt3);
            viewHolder.actionText = (TextView) contentView.findViewById(R.id.txt4);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) contentView.getTag();
        }
        final Category category = categories.get(position);
        viewHolder.idText.setText(category.getId());
        viewHolder.nameText.setText(category.getName());
        viewHolder.countText.setText(category.getProdCount());
        // This fixed label is written on every bind, so new and recycled rows match.
        viewHolder.actionText.setText("查看");
        return contentView;
    }

    public final class CategoryViewHolder {
        private TextView idText;
        private TextView nameText;
        private TextView countText;
        private TextView actionText;
    }
}
