/*
 * Lists the items of one order in rows of item_order_modify, each showing title, count and price.
 * getView reuses rows through an OrderItemViewHolder kept as the view's tag and rewrites all three
 * texts on every bind. The price is formatted by MoneyFormatter.formatYuan.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Order;
import com.my.maxleaptest.util.MoneyFormatter;

import java.util.List;

/**
 * 订单item适配器
 *
 */
public class OrderItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * These Order.Items entries are held by reference, so notifyDataSetChanged must follow any
     * change to this list.
     */
    private List<Order.Items> items;

    public OrderItemAdapter(Context context, List<Order.Items> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        OrderItemViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new OrderItemViewHolder();
            // The row is inflated against the parent to get layout params but is not attached to
            // it; the list does that.
            contentView = inflater.inflate(R.layout.item_order_modify, viewGroup, false);
            viewHolder.titleText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.countText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.priceText = (TextView) contentView.findViewById(R.id.txt3);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (OrderItemViewHolder) contentView.getTag();
        }
        Order.Items item = items.get(position);
        viewHolder.titleText.setText(item.title);
        viewHolder.countText.setText(item.count);
        viewHolder.priceText.setText(MoneyFormatter.formatYuan(item.price));
        return contentView;
    }

    class OrderItemViewHolder {
        private TextView titleText;
        private TextView countText;
        private TextView priceText;
    }
}
