/*
 * Shows reviews read-only. Each row gets the reviewer name, the text, a star rating and a
 * formatted creation time, with no click handling. The rating bar's tint is applied once, when a
 * row is first inflated, and recycled rows keep it.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Comment> comments;
    /**
     * One formatter, built in the constructor and reused for every row. It uses the default locale
     * and time zone.
     */
    private SimpleDateFormat dateFormat;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_comment, viewGroup, false);
            holder.photoView = (ImageView) view.findViewById(R.id.photo);
            holder.nameView = (TextView) view.findViewById(R.id.uer_name);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            LayerDrawable layerDrawable = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            // mutate gives this bar's drawable its own state, so the color filter does not spread
            // to other RatingBars sharing the same drawable resource.
            layerDrawable.mutate();
            // Only the layer at index 2 of the progress drawable is tinted yellow with SRC_ATOP;
            // the other layers keep their colors.
            Drawable drawable = layerDrawable.getDrawable(2);
            drawable.setColorFilter(context.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment comment = comments.get(i);
        holder.nameView.setText(comment.username);
        holder.contentView.setText(comment.content);
        // score must be numeric text. "4.5" sets a rating of 4.5, which the RatingBar fits to its
        // step size; non-numeric text throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(comment.score));
        // createdAt is read as milliseconds since the epoch, then printed in the default time
        // zone; non-numeric text throws NumberFormatException.
        Date date = new Date(Long.parseLong(comment.createdAt));
        String time = dateFormat.format(date);
        holder.timeView.setText(time);
        return view;
    }

    class ViewHolder {
        private ImageView photoView;
        private TextView nameView;
        private TextView timeView;
        private RatingBar ratingBar;
        private TextView contentView;
    }
}
