/*
 * Displays orders read-only. Each row shows the name, the bill number, the real price in red, a
 * status label picked from the integer status, and a fixed edit label on the action view. No click
 * listener is set in this adapter.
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

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates the layout only when no recycled row is offered, and caches the five TextViews
        // in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_frag_history, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.txt1);
            holder.billNumView = (TextView) view.findViewById(R.id.txt2);
            holder.priceView = (TextView) view.findViewById(R.id.txt3);
            holder.statusView = (TextView) view.findViewById(R.id.txt4);
            holder.actionView = (TextView) view.findViewById(R.id.txt5);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Order order = orders.get(i);
        holder.nameView.setText(order.name);
        holder.billNumView.setText(order.billNum);
        // realPrice goes through MoneyFormatter.formatYuan and is colored red on every bind.
        holder.priceView.setText(MoneyFormatter.formatYuan(order.realPrice));
        holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.red));
        // Codes 1 to 7 each map to one label. The checks are separate ifs, but a single int can
        // match at most one of them; a code outside 1 to 7 leaves the status text unchanged on
        // this pass.
        int status = order.status;
        if (status == 1) {
            holder.statusView.setText("待付款");
        }
        if (status == 2) {
            holder.statusView.setText("待发货");
        }
        if (status == 3) {
            holder.statusView.setText("已发货");
        }
        if (status == 4) {
            holder.statusView.setText("已收货");
        }
        if (status == 5) {
            holder.statusView.setText("已评论");
        }
        if (status == 6) {
            holder.statusView.setText("用户取消订单");
        }
        if (status == 7) {
            holder.statusView.setText("商户取消订单");
        }
        // The action text and color are the same for every row and are reapplied on each bind.
        holder.actionView.setText("编辑");
        holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
        return view;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView billNumView;
        private TextView priceView;
        private TextView statusView;
        private TextView actionView;
    }
}
