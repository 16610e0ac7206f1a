/*
 * Feeds a RecyclerView with product images, one per URL string in the list, each loaded by Glide
 * into the product_img view of item_propertyimg. onCreateViewHolder and onBindViewHolder delegate
 * to createImageViewHolder and bindImage. A click listener is attached only when an
 * OnItemClickListener is present at bind time, and it reports the tapped ImageView and its
 * position.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;

import java.util.List;

/**
 * 商品属性图片
 *
 */
public class ProductImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> images;
    /**
     * This listener is optional; while it is null, bound images get no click handler from this
     * adapter.
     */
    private OnItemClickListener listener;

    public ProductImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder comes from createImageViewHolder, which inflates item_propertyimg.
        return createImageViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // The cast holds because every holder is made by createImageViewHolder.
        bindImage((ProductImageViewHolder) vh, i);
    }

    public void bindImage(final ProductImageViewHolder holder, final int position) {

        // Loading into the holder's ImageView replaces any earlier Glide request on it, so a
        // recycled holder shows the new URL's image.
        Glide.with(context).load(images.get(position)).into(holder.imageView);
        if (listener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.imageView, position);
                }
            });
        }
    }

    public ProductImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_propertyimg, parent, false);
        return new ProductImageViewHolder(view);
    }

    public class ProductImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ProductImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.product_img);
        }
    }

    /**
     * This is the callback for a tap on an image, receiving the tapped view and the position
     * captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
