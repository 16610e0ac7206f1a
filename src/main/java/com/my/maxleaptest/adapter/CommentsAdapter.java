/*
 * Lists comments for moderation. Each row shows the user name and product title, with a label and
 * action chosen by the integer status. Status 0 gets an approve button that calls
 * updateCommentStatus, which sends "1" through ApiManager. On success the same Comments object is
 * set to 1 and the adapter is notified, so the row switches to the approved label with a view
 * action. Statuses 1 and 2 open CommentsModifyActivity with the comment id.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.homepage.CommentsModifyActivity;
import com.my.maxleaptest.model.Comments;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Comments> comments;

    public CommentsAdapter(Context context, List<Comments> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The callback captures the row's own Comments instance, so the success path can update it
     * directly.
     */
    private void updateCommentStatus(final Comments comment) {
        ApiManager.getInstance().setCommentsStatus(comment.id, "1", new ApiManager.ResultCallback() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateCommentsStatus throwable : " + throwable.getMessage());
                // A failure whose message is not JSON with "errorMessage" only prints the stack
                // trace and shows no toast, unlike the generic fallback in the other adapters.
                try {
                    JSONObject jsonObject = new JSONObject(throwable.getMessage());
                    String errorMessage = jsonObject.getString("errorMessage");
                    MessageUtils.showToast(context, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object object) {
                onCommentStatusUpdated((ResultModel) object);
            }

            public void onCommentStatusUpdated(ResultModel resultModel) {
                MessageUtils.showToast(context, "操作成功");
                // The request sent the string "1", but the field is an int; setting 1 here matches
                // the value getView tests for the approved branch.
                comment.status = 1;
                CommentsAdapter.this.notifyDataSetChanged();
            }
        });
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
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_comments, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.txt1);
            holder.titleView = (TextView) view.findViewById(R.id.txt2);
            holder.statusView = (TextView) view.findViewById(R.id.txt3);
            holder.actionView = (TextView) view.findViewById(R.id.txt4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Comments comment = comments.get(i);
        holder.nameView.setText(comment.username);
        holder.titleView.setText(comment.prodTitle);
        // Only 0, 1 and 2 are handled; for any other status the label, button and listener are not
        // set on this pass.
        if (comment.status == 0) {
            holder.statusView.setText("未审核");
            holder.actionView.setText("通过");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only starts the request; the row changes when onSuccess runs.
                    updateCommentStatus(comment);
                }
            });
        } else if (comment.status == 1) {
            holder.statusView.setText("已审核");
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentsModifyActivity.class);
                    // Only the id is passed, under the "id" key, for both reviewed and rejected
                    // comments.
                    intent.putExtra("id", comment.id);
                    context.startActivity(intent);
                }
            });
        } else if (comment.status == 2) {
            holder.statusView.setText("不通过");
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentsModifyActivity.class);
                    intent.putExtra("id", comment.id);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView titleView;
        private TextView statusView;
        private TextView actionView;
    }
}
