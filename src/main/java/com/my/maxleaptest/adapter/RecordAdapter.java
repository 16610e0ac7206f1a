/*
 * List adapter that shows payment records, one row each, and reuses recycled row views through a
 * holder stored in the view's tag. For each row it splits the creation time into a date cell and a
 * time cell, formats the fee through MoneyFormatter, and turns the channel and status codes into
 * display labels, with blank text for unknown codes.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Record;
import com.my.maxleaptest.util.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<Record> records;
    private LayoutInflater inflater;
    private SimpleDateFormat format;

    /**
     * The list is read on every getCount and getView call, so it must stay non-null.
     */
    public RecordAdapter(Context context, List<Record> records) {
        this.context = context;
        this.records = records;
        this.inflater = LayoutInflater.from(context);
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so the record at position 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder = null;
        // A new row inflates the layout and looks up its six text views once. Recycled rows take
        // them from the tag instead.
        if(convertView==null){
            viewHolder = new RecordViewHolder();
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, and the list attaches it itself.
            convertView = inflater.inflate(R.layout.item_trade, parent, false);
            viewHolder.billNumView = (TextView)convertView.findViewById(R.id.txt1);
            viewHolder.dateView = (TextView)convertView.findViewById(R.id.txt2);
            viewHolder.feeView = (TextView)convertView.findViewById(R.id.txt3);
            viewHolder.channelView = (TextView)convertView.findViewById(R.id.txt4);
            viewHolder.statusView = (TextView)convertView.findViewById(R.id.txt5);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.txt6);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RecordViewHolder)convertView.getTag();
        }
        // position must be within the list, or get throws.
        Record record = records.get(position);
        viewHolder.billNumView.setText(record.billNum);
        // createdTime is taken as milliseconds since the epoch. The date and time cells both come
        // from that one value, formatted in the device's default time zone.
        SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.dateView.setText(yearMonthDay.format(new Date(record.createdTime))); //yyyy-MM-dd格式的时间
        SimpleDateFormat hourMinuteSecond = new SimpleDateFormat("HH:mm:ss");
        viewHolder.timeView.setText(hourMinuteSecond.format(new Date(record.createdTime)));//HH:mm:ss格式的时间
        viewHolder.feeView.setText(MoneyFormatter.formatYuan(record.totalFee));
        // channel must not be null, since equals is called on it. A code not listed here clears
        // the text, so a recycled row does not keep the channel shown for its previous item.
        String type = record.channel;
        Log.e("TAG", type);
        if (type.equals("ali_app")) {
            viewHolder.channelView.setText("支付宝移动支付");
        } else if (type.equals("ali_web")) {
            viewHolder.channelView.setText("支付宝PC网页支付");
        } else if (type.equals("ali")) {
            viewHolder.channelView.setText("支付宝");
        } else if (type.equals("unipay_app")) {
            viewHolder.channelView.setText("银联移动支付");
        } else if (type.equals("unipay_web")) {
            viewHolder.channelView.setText("银联网页支付");
        } else if (type.equals("wx_app")) {
            viewHolder.channelView.setText("微信移动支付");
        } else if (type.equals("wx_native")) {
            viewHolder.channelView.setText("微信扫码支付");
        } else if (type.equals("wx_jsapi")) {
            viewHolder.channelView.setText("微信公众号支付");
        } else {
            viewHolder.channelView.setText("");
        }

        // status works the same way: it must be non-null, and any code other than these three
        // clears the text.
        String status = record.status;
        if (status.equals("created")) {
            viewHolder.statusView.setText("未支付");
        } else if (status.equals("success")) {
            viewHolder.statusView.setText("已支付");
        } else if (status.equals("refund")) {
            viewHolder.statusView.setText("已退款");
        } else {
            viewHolder.statusView.setText("");
        }

        // The same view, new or recycled, is returned with every field overwritten for this
        // record.
        return convertView;
    }

    /**
     * Maps the row layout's txt1 to txt6 to bill number, date, fee, channel, status and time, in
     * that order.
     */
    public final class RecordViewHolder {

        private TextView billNumView;

        private TextView dateView;

        private TextView feeView;

        private TextView channelView;

        private TextView statusView;

        private TextView timeView;
    }
}
