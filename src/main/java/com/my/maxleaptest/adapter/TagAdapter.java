/*
 * Lists tags in rows of item_categories and marks those whose name is in the selected list.
 * getView reuses rows through a TagViewHolder kept as the view's tag and sets the name. It then
 * shows the control icon only when the name equals one of selectedNames.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Tag;

import java.util.List;

/**
 * 类别
 *
 */
public class TagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Names are compared with equals, so case and spacing must match exactly. A null or empty list
     * means nothing is marked.
     */
    private List<String> selectedNames;
    private List<Tag> tags;

    public TagAdapter(Context context, List<Tag> tags, List<String> selectedNames) {
        this.context = context;
        this.tags = tags;
        this.selectedNames = selectedNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        TagViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new TagViewHolder();
            contentView = inflater.inflate(R.layout.item_categories, viewGroup, false);
            viewHolder.nameText = (TextView) contentView.findViewById(R.id.name);
            viewHolder.controlIcon = (ImageView) contentView.findViewById(R.id.control);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) contentView.getTag();
        }
        Tag tag = tags.get(position);
        viewHolder.nameText.setText(tag.name);
        if (selectedNames != null && selectedNames.size() > 0) {
            // Each non-matching name hides the icon, and the first match shows it and returns at
            // once. The icon therefore ends up visible on any match and gone otherwise. Example:
            // tag "A" against ["B", "A"] is first hidden, then shown, and the method returns.
            for (int i = 0; i < selectedNames.size(); i++) {
                if (tag.name.equals(selectedNames.get(i))) {
                    viewHolder.controlIcon.setVisibility(View.VISIBLE);
                    return contentView;
                } else {
                    viewHolder.controlIcon.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.controlIcon.setVisibility(View.GONE);
        }
        return contentView;
    }

    public class TagViewHolder {
        public TextView nameText;
        public ImageView controlIcon;
    }
}
