/*
 * Shows Users in rows of item_member with name, phone, first role and a delete control. getView
 * reuses rows through a MemberViewHolder kept in the view's tag, rewrites every text on each bind,
 * and attaches a fresh click listener to the delete text. Tapping it opens a confirm dialog built
 * on the adapter's context. Confirming hands the row position to
 * MemberActivity.instance.deleteUser, which does the removal; the adapter itself never changes the
 * list.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.drawer.MemberActivity;
import com.my.maxleaptest.model.Users;

import java.util.List;

/**
 * 用戶角色管理
 *
 */
public class MemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Users> users;

    public MemberAdapter(Context context, List<Users> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        MemberViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new MemberViewHolder();
            contentView = inflater.inflate(R.layout.item_member, viewGroup, false);
            viewHolder.usernameText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.phoneText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.roleText = (TextView) contentView.findViewById(R.id.txt3);
            viewHolder.deleteText = (TextView) contentView.findViewById(R.id.txt4);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) contentView.getTag();
        }
        Users user = users.get(position);
        viewHolder.usernameText.setText(user.username);
        viewHolder.phoneText.setText(user.phone);
        // Only the first role is shown. When roles is null or empty, the role text is cleared.
        if (user.roles != null && !user.roles.isEmpty()) {
            viewHolder.roleText.setText(user.roles.get(0).roleName);
        } else {
            viewHolder.roleText.setText("");
        }
        // A new listener is set on every bind and replaces the one a recycled row carried, so the
        // captured position matches the row now shown.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定删除该用户？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion goes through the static MemberActivity instance by position, so
                        // that activity must be live and its list must be in this adapter's order
                        // when the dialog is confirmed.
                        MemberActivity.instance.deleteUser(position);
                    }
                }).setNegativeButton("取消", null);
                builder.create().show();
            }
        });
        return contentView;
    }

    public class MemberViewHolder {
        private TextView usernameText;
        private TextView phoneText;
        private TextView roleText;
        private TextView deleteText;
    }
}
