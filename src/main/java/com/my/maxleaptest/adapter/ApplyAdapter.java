/*
 * Backs a list of membership applications. getView binds each Apply to a recycled row through a
 * ViewHolder, showing the introducer, the phone and a locally shifted creation date and time, then
 * picks the status label and action button from the status code. For a pending apply ("01") the
 * button calls updateApplyStatus, which asks ApiManager to set "03". On success the same Apply
 * object is changed in place and notifyDataSetChanged redraws the row with a view action. Approved
 * ("03") and rejected ("04") applies open ApplyManageActivity with the apply packed in a Bundle.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.member.ApplyManageActivity;
import com.my.maxleaptest.model.Apply;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference, never copied. getCount, getItem and getView all index
     * into it, so positions here follow the caller's order.
     */
    private List<Apply> applies;

    public ApplyAdapter(Context context, List<Apply> applies) {
        this.context = context;
        this.applies = applies;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The callback captures the same Apply instance shown in the row, so the success path can mark
     * it approved without looking it up again.
     */
    private void updateApplyStatus(final Apply apply) {
        ApiManager.getInstance().modifyApply(apply.objectId, "", "03", new ApiManager.ResultCallback() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateApply throwable : " + throwable.getMessage());
                // The failure message is read as JSON with an "errorMessage" field. If it is not
                // JSON or lacks that field, the generic server-failure toast appears.
                try {
                    // A null message becomes the text "null" through String.valueOf, which is not
                    // JSON, so that case also ends in the generic toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(throwable.getMessage()));
                    String errorMessage = jsonObject.getString("errorMessage");
                    MessageUtils.showToast(context, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showToast(context, "访问服务器失败,请稍后再试");
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The cast result is handed on, but onApplyUpdated never reads the member; only
                // the local status changes.
                onApplyUpdated((Member) object);
            }

            public void onApplyUpdated(Member member) {
                MessageUtils.showToast(context, "操作成功");
                // Setting "03" locally sends the next getView down the approved branch, so the
                // button switches from approve to view without reloading the list.
                apply.status = "03";
                ApplyAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int i) {
        return applies.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row. The layout is inflated once and its
        // TextViews are cached in a ViewHolder stored as the tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_apply_frag, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.txt1);
            holder.phoneView = (TextView) view.findViewById(R.id.txt2);
            holder.dateView = (TextView) view.findViewById(R.id.txt3);
            holder.actionView = (TextView) view.findViewById(R.id.txt4);
            holder.timeView = (TextView) view.findViewById(R.id.txt5);
            holder.statusView = (TextView) view.findViewById(R.id.txt_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Apply apply = applies.get(i);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the placeholder instead
        // of a blank name.
        holder.nameView.setText(TextUtils.isEmpty(apply.introducerName) ? "（无）" : apply.introducerName);
        holder.phoneView.setText(apply.phone);
        try {
            // The 'Z' is a quoted literal, so parse reads the text as local wall-clock time rather
            // than UTC; the raw offset added below then moves it forward.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = format1.parse(apply.createdAt);
            // shift the UTC timestamp by the local raw offset before splitting into date and time
            long createTime = date.getTime() + TimeZone.getDefault().getRawOffset();
            date.setTime(createTime);
            // Formatting with the same pattern and splitting on "T" separates date and time.
            // Example: "T08:30:00.000Z" with a +8 hour offset becomes "16:30:00.000Z", while
            // "T20:00:00.000Z" rolls over to 04:00 on the next day, so the date part changes too.
            String[] dateAndTime = format1.format(date).split("T");
            holder.dateView.setText(dateAndTime[0]);
            // The first eight characters keep HH:mm:ss and drop the milliseconds and the literal
            // Z.
            holder.timeView.setText(dateAndTime[1].substring(0, 8));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only "01", "03" and "04" are handled; for any other code the label, button and listener
        // are not set here.
        String status = apply.status;
        if (status.equals("01")) {
            holder.actionView.setText("通过");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.statusView.setText("待审核");
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only starts the request; the row changes when onSuccess runs.
                    updateApplyStatus(apply);
                }
            });
        } else if (status.equals("03")) {
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.statusView.setText("通过");
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApplyManageActivity.class);
                    Bundle bundle = new Bundle();
                    // The apply goes in by putSerializable inside a Bundle stored under "bundle",
                    // so the receiving activity must fetch that Bundle first and then its "apply"
                    // key.
                    bundle.putSerializable("apply", apply);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
        } else if (status.equals("04")) {
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.statusView.setText("拒绝");
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApplyManageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("apply", apply);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Caches one row's TextViews. Each inflated row holds its own instance in its tag.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView dateView;
        private TextView actionView;
        private TextView timeView;
        private TextView statusView;
    }
}
