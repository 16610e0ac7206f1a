/*
 * Lists orders in rows of item_frag_history with name, bill number, price, status and an edit
 * label. getView reuses rows through an OrderHistoryViewHolder kept as the view's tag. Prices are
 * formatted by MoneyFormatter.formatYuan and drawn red. The numeric status code picks one of seven
 * fixed labels, and the edit label is blue text with no listener attached here.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * 订单记录
 *
 */
public class OrderHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Order> orders;

    public OrderHistoryAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        OrderHistoryViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new OrderHistoryViewHolder();
            contentView = inflater.inflate(R.layout.item_frag_history, viewGroup, false);
            viewHolder.nameText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.billNumText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.priceText = (TextView) contentView.findViewById(R.id.txt3);
            viewHolder.statusText = (TextView) contentView.findViewById(R.id.txt4);
            viewHolder.editText = (TextView) contentView.findViewById(R.id.txt5);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (OrderHistoryViewHolder) contentView.getTag();
        }
        Order order = orders.get(position);
        viewHolder.nameText.setText(order.name);
        viewHolder.billNumText.setText(order.billNum);
        viewHolder.priceText.setText(MoneyFormatter.formatYuan(order.realPrice));
        // Colours are set on each bind, not in the holder setup, so they apply whether the row is
        // new or recycled.
        viewHolder.priceText.setTextColor(ContextCompat.getColor(context, R.color.red));
        // Status codes 1 to 7 map one to one: 1 awaiting payment, 2 awaiting shipment, 3 shipped,
        // 4 received, 5 reviewed, 6 cancelled by the user, 7 cancelled by the merchant. The checks
        // are separate ifs, but at most one can match because each one compares the same value.
        int status = order.status;
        if (status == 1) {
            viewHolder.statusText.setText("待付款");
        }
        if (status == 2) {
            viewHolder.statusText.setText("待发货");
        }
        if (status == 3) {
            viewHolder.statusText.setText("已发货");
        }
        if (status == 4) {
            viewHolder.statusText.setText("已收货");
        }
        if (status == 5) {
            viewHolder.statusText.setText("已评论");
        }
        if (status == 6) {
            viewHolder.statusText.setText("用户取消订单");
        }
        if (status == 7) {
            viewHolder.statusText.setText("商户取消订单");
        }
        // This is a fixed label; no edit handler is attached to it in this adapter.
        viewHolder.editText.setText("编辑");
        viewHolder.editText.setTextColor(ContextCompat.getColor(context, R.color.blue));
        return contentView;
    }

    class OrderHistoryViewHolder {
        private TextView nameText;
        private TextView billNumText;
        private TextView priceText;
        private TextView statusText;
        private TextView editText;
    }
}
