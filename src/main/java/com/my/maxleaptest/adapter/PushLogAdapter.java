/*
 * Lists push log entries in rows of item_push_log with an avatar, the message, a coloured type
 * badge and a relative time. getView reuses rows through a PushLogViewHolder kept as the view's
 * tag and rewrites each part on every bind, clearing it where there is no value. The creation time
 * is read as a UTC ISO timestamp, reformatted in the device's time zone, and passed to
 * TimeFormatter for display.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Push;
import com.my.maxleaptest.util.CircleCropTransform;
import com.my.maxleaptest.util.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PushLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, so callers must call notifyDataSetChanged after changing it.
     */
    private List<Push> pushes;

    public PushLogAdapter(Context context, List<Push> pushes) {
        this.context = context;
        this.pushes = pushes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pushes.size();
    }

    @Override
    public Object getItem(int i) {
        return pushes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        PushLogViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new PushLogViewHolder();
            contentView = inflater.inflate(R.layout.item_push_log, viewGroup, false);
            viewHolder.photoView = (ImageView) contentView.findViewById(R.id.photo);
            viewHolder.contentText = (TextView) contentView.findViewById(R.id.content);
            viewHolder.typeText = (TextView) contentView.findViewById(R.id.type);
            viewHolder.timeText = (TextView) contentView.findViewById(R.id.time);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (PushLogViewHolder) contentView.getTag();
        }
        Push push = pushes.get(position);
        // Null and empty both fall back to the default head image, which is set explicitly so a
        // recycled row drops the previous avatar.
        if (push.headImage == null || push.headImage.equals("")) {
            viewHolder.photoView.setImageResource(R.mipmap.icn_head_img);
        } else {
            // Remote avatars are cropped to a circle by CircleCropTransform.
            Glide.with(context).load(push.headImage).transform(new CircleCropTransform(context)).into(viewHolder.photoView);
        }
        viewHolder.contentText.setText(push.content);
        // Types 1 to 4 each set a label, a background and a matching text colour. Any other type
        // clears the badge's label and background.
        int type = push.type;
        // Example: type 3 gives the withdrawal label on a blue circle with blue text.
        if (type == 1) {
            viewHolder.typeText.setText("订单");
            viewHolder.typeText.setBackgroundResource(R.drawable.item_circle_pink);
            viewHolder.typeText.setTextColor(ContextCompat.getColor(context, R.color.pink));
        } else if (type == 2) {
            viewHolder.typeText.setText("评价");
            viewHolder.typeText.setBackgroundResource(R.drawable.item_circle_green);
            viewHolder.typeText.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else if (type == 3) {
            viewHolder.typeText.setText("提现");
            viewHolder.typeText.setBackgroundResource(R.drawable.item_circle_blue);
            viewHolder.typeText.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else if (type == 4) {
            viewHolder.typeText.setText("充值");
            viewHolder.typeText.setBackgroundResource(R.drawable.item_circle_red);
            viewHolder.typeText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            viewHolder.typeText.setText("");
            // Resource id 0 removes the background drawable. The text colour is left as it was,
            // which does not show because the label is empty.
            viewHolder.typeText.setBackgroundResource(0);
        }
        // The 'Z' is matched as a literal, and the text is read in UTC, as the 'Z' says. Example:
        // "2020-01-01T02:00:00.000Z" on a UTC+8 device is 10:00 local, daylight saving or not.
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        from.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A string that does not match the pattern throws ParseException and falls through to
            // the catch below.
            Date date = from.parse(push.createdAt);
            // This formatter has no zone set, so it uses the device's default zone. Both
            // formatters are built on each bind because SimpleDateFormat holds mutable state.
            SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The date is reformatted in local time as yyyy-MM-dd HH:mm:ss, the form passed to
            // TimeFormatter for the relative text.
            String dateStr = to.format(date);
            String pastTime = TimeFormatter.getInstance().format(dateStr);
            viewHolder.timeText.setText(pastTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unreadable time shows none, not the recycled row's.
            viewHolder.timeText.setText("");
        }
        return contentView;
    }

    private class PushLogViewHolder {
        private ImageView photoView;
        private TextView contentText;
        private TextView typeText;
        private TextView timeText;
    }
}
