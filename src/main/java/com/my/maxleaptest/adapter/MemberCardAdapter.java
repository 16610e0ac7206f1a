/*
 * Shows Member cards in rows of item_frag_member with avatar, nickname, id and phone. getView
 * reuses rows through a MemberCardViewHolder kept as the view's tag and rebinds every field on
 * each call. Avatars with a URL are loaded by Glide and cropped with CircleCropTransform; the
 * others show the default head image.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.util.CircleCropTransform;

import java.util.List;

/**
 * 会员item适配器
 *
 */
public class MemberCardAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Member> members;

    public MemberCardAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        MemberCardViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new MemberCardViewHolder();
            contentView = inflater.inflate(R.layout.item_frag_member, viewGroup, false);
            viewHolder.iconView = (ImageView) contentView.findViewById(R.id.icon);
            viewHolder.nickNameText = (TextView) contentView.findViewById(R.id.nickName);
            viewHolder.idText = (TextView) contentView.findViewById(R.id.id);
            viewHolder.phoneText = (TextView) contentView.findViewById(R.id.phone);
            // modifyText is looked up and cached but given no text or listener here, so the
            // layout's own content for it is shown.
            viewHolder.modifyText = (TextView) contentView.findViewById(R.id.modify);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (MemberCardViewHolder) contentView.getTag();
        }
        Member member = members.get(position);
        // Both null and an empty string count as no avatar. The default resource is set explicitly
        // so a recycled row does not keep the previous member's picture.
        if (member.icon == null || member.icon.equals("")) {
            viewHolder.iconView.setImageResource(R.mipmap.icn_head_img);
        } else {
            // Glide.with(context) ties the load to the context's lifecycle, and loading into the
            // same ImageView replaces any earlier request for it.
            Glide.with(context).load(member.icon).transform(new CircleCropTransform(context)).into(viewHolder.iconView);
        }
        viewHolder.nickNameText.setText(member.nickName);
        viewHolder.idText.setText(member.id);
        viewHolder.phoneText.setText(member.phone);
        return contentView;
    }

    class MemberCardViewHolder {
        private ImageView iconView;
        private TextView nickNameText;
        private TextView idText;
        private TextView phoneText;
        private TextView modifyText;
    }
}
