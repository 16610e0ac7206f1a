/*
 * List adapter that shows trace entries with user name, location, operation, and the creation time
 * split into a date cell and a time cell. Row views are recycled through a holder kept in each
 * view's tag.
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
import com.my.maxleaptest.model.Trace;

import java.text.SimpleDateFormat;
import java.util.List;

public class TraceAdapter extends BaseAdapter {
    private Context context;
    private List<Trace> traces;
    private LayoutInflater inflater;
    private SimpleDateFormat format;
    /**
     * Holds the timestamp text of the row bound most recently, and each getView overwrites it.
     */
    private String time;

    public TraceAdapter(Context context, List<Trace> traces) {
        this.context = context;
        this.traces = traces;
        this.inflater = LayoutInflater.from(context);
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return traces.size();
    }

    @Override
    public Object getItem(int i) {
        return traces.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TraceViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new TraceViewHolder();
            view = inflater.inflate(R.layout.item_trace, viewGroup, false);
            viewHolder.userNameView = (TextView)view.findViewById(R.id.txt1);
            viewHolder.locationView = (TextView)view.findViewById(R.id.txt2);
            viewHolder.dateView = (TextView)view.findViewById(R.id.txt3);
            viewHolder.operationView = (TextView)view.findViewById(R.id.txt4);
            viewHolder.timeView = (TextView)view.findViewById(R.id.txt5);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TraceViewHolder)view.getTag();
        }
        Trace trace = traces.get(i);
        viewHolder.userNameView.setText(trace.username);
        viewHolder.locationView.setText(trace.location);
        // createdAt must be a decimal string of epoch milliseconds, or parseLong throws
        // NumberFormatException. DateFormat.format accepts the boxed Long as a Number of
        // milliseconds.
        time = format.format(Long.parseLong(trace.createdAt));
        Log.e("TAG", time);
        // The pattern puts exactly one space between date and time, so the split yields two parts:
        // res[0] is yyyy-MM-dd and res[1] is HH:mm:ss.
        String[] res = time.split(" ");
        viewHolder.dateView.setText(res[0]);
        viewHolder.timeView.setText(res[1]);
        viewHolder.operationView.setText(trace.operation);

        return view;
    }

    /**
     * txt1 to txt5 are bound to user name, location, date, operation and time.
     */
    public class TraceViewHolder {
        private TextView userNameView;

        private TextView locationView;

        private TextView dateView;

        private TextView operationView;

        private TextView timeView;
    }
}
