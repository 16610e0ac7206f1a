/*
 * Lists categories and marks the ones already assigned. Each row shows a category name, and the
 * control icon appears when the category's id matches any entry in the selected list. The same
 * pass seeds the category's isCheck string to "true" or "false" the first time it is rendered, and
 * leaves any existing value alone.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Category> categories;
    /**
     * Categories already attached, held by reference. Null or empty means no row is marked.
     */
    private List<Category> selectedCategories;

    public CategoryAdapter(Context context, List<Category> categories, List<Category> commodityCategories) {
        this.context = context;
        this.categories = categories;
        this.selectedCategories = commodityCategories;
        this.inflater = LayoutInflater.from(context);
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_categories, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.controlView = (ImageView) view.findViewById(R.id.control);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Category category = categories.get(i);
        holder.nameView.setText(category.getName());
        //选中的类别加上勾
        if (selectedCategories == null || selectedCategories.size() <= 0) {
            holder.controlView.setVisibility(View.GONE);
            // With nothing selected, every category is hidden from marking and gets "false" only
            // if isCheck has no value yet.
            if (category.isCheck == null) category.isCheck = "false";
        } else {
            // A linear scan by id. Example: with selected ids [a, b] and a category b, j=0 misses
            // and hides the icon, then j=1 matches, shows it, sets isCheck to "true" if null, and
            // stops. A category c misses both times and gets "false" at the last index.
            for (int j = 0; j < selectedCategories.size(); j++) {
                if (category.getId().equals(selectedCategories.get(j).getId())) {
                    holder.controlView.setVisibility(View.VISIBLE);
                    if (category.isCheck == null) category.isCheck = "true";
                    break;
                } else {
                    holder.controlView.setVisibility(View.GONE);
                    if (category.isCheck == null && j == selectedCategories.size() - 1) category.isCheck = "false";
                }
            }
        }
        return view;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView controlView;
        public CheckBox checkBox;
    }
}
