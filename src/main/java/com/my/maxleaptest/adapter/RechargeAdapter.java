/*
 * Lists balance change records in rows of item_frag_recharge with order number, member nickname,
 * amount and change type. getView reuses rows through a RechargeViewHolder kept as the view's tag.
 * The amount goes through MoneyFormatter.formatYuan and is drawn red, a missing member clears the
 * name, and the type code becomes one of six fixed labels.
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
import com.my.maxleaptest.model.Recharge;
import com.my.maxleaptest.util.MoneyFormatter;

import java.util.List;

/**
 * 变更记录
 *
 */
public class RechargeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Recharge> recharges;

    public RechargeAdapter(Context context, List<Recharge> recharges) {
        this.context = context;
        this.recharges = recharges;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recharges.size();
    }

    @Override
    public Object getItem(int i) {
        return recharges.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        RechargeViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new RechargeViewHolder();
            contentView = inflater.inflate(R.layout.item_frag_recharge, viewGroup, false);
            viewHolder.orderNumberText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.memberText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.balanceText = (TextView) contentView.findViewById(R.id.txt3);
            viewHolder.typeText = (TextView) contentView.findViewById(R.id.txt4);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) contentView.getTag();
        }
        Recharge recharge = recharges.get(position);
        viewHolder.orderNumberText.setText(recharge.accountOrderNumber);
        // A record without a member shows an empty name instead of the recycled row's old one.
        if (recharge.member != null) {
            viewHolder.memberText.setText(recharge.member.nickName);
        } else {
            viewHolder.memberText.setText("");
        }
        viewHolder.balanceText.setText(MoneyFormatter.formatYuan(recharge.useBalance));
        // The colour is set on each bind so new and recycled rows match.
        viewHolder.balanceText.setTextColor(ContextCompat.getColor(context, R.color.red));
        // useType is matched as a two-digit string "01" to "06"; any other code, or none, clears
        // the type text.
        String type = String.valueOf(recharge.useType);
        // Example: "04" shows the consumption label and "06" shows the not-yet-credited label.
        if (type.equals("01")) {
            viewHolder.typeText.setText("充值成功");
        } else if (type.equals("02")) {
            viewHolder.typeText.setText("提现");
        } else if (type.equals("03")) {
            viewHolder.typeText.setText("积分兑换");
        } else if (type.equals("04")) {
            viewHolder.typeText.setText("消费");
        } else if (type.equals("05")) {
            viewHolder.typeText.setText("针对提现申请退款");
        } else if (type.equals("06")) {
            viewHolder.typeText.setText("未到账");
        } else {
            viewHolder.typeText.setText("");
        }
        return contentView;
    }

    class RechargeViewHolder {
        private TextView orderNumberText;
        private TextView memberText;
        private TextView balanceText;
        private TextView typeText;
    }
}
