/*
 * Lists products in rows of item_tab_1 and lets each row switch its product between listed and
 * unlisted on the server. getView reuses rows through a ProductViewHolder kept as the view's tag,
 * fills id, title, price and stock, and labels the status text with the action a tap would take. A
 * tap sends the opposite valid flag through ApiManager.modifyProduct. Only on success is the local
 * flag flipped and the list redrawn; a failure shows a toast and leaves the product unchanged.
 */
package com.my.maxleaptest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Product> products;

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        ProductViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new ProductViewHolder();
            contentView = inflater.inflate(R.layout.item_tab_1, viewGroup, false);
            viewHolder.idText = (TextView) contentView.findViewById(R.id.txt1);
            viewHolder.titleText = (TextView) contentView.findViewById(R.id.txt2);
            viewHolder.priceText = (TextView) contentView.findViewById(R.id.txt3);
            viewHolder.stockText = (TextView) contentView.findViewById(R.id.txt4);
            viewHolder.statusText = (TextView) contentView.findViewById(R.id.txt5);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) contentView.getTag();
        }
        final Product product = products.get(position);
        viewHolder.idText.setText(product.getId());
        viewHolder.titleText.setText(product.getTitle());
        viewHolder.priceText.setText(MoneyFormatter.formatYuan(product.getOriginalPrice()));
        viewHolder.stockText.setText(product.getStock());
        // The label names the action, not the state: a valid product shows the take-off-shelf
        // label, and an invalid one shows the put-on-shelf label.
        if (product.valid) {
            viewHolder.statusText.setText("下架");
        } else {
            viewHolder.statusText.setText("上架");
        }
        // A new listener is set on each bind, so a recycled row acts on the product now shown. The
        // listener captures that product directly rather than its position.
        viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server receives valid as 1 or 0, the inverse of the current local flag.
                // Example: a listed product (valid true) sends valid 0.
                Map<String, Object> option = new HashMap<>();
                if (!product.valid) {
                    option.put("valid", 1);
                } else {
                    option.put("valid", 0);
                }
                ApiManager.getInstance().modifyProduct(product.getId(), option, new ApiManager.ResultCallback() {
                    public void handleResult(ResultModel response) {
                        // The local flag is flipped only after the server accepts the change, and
                        // notifyDataSetChanged then rebinds the row so the label swaps. The
                        // response body is not read.
                        product.valid = !product.valid;
                        notifyDataSetChanged();
                        MessageUtils.showToast(context, "操作成功");
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // A failure message that is JSON with an errorMessage key gives that toast;
                        // any other, or none, the generic server-failure toast.
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(throwable.getMessage()));
                            String info = jsonObject.getString("errorMessage");
                            MessageUtils.showToast(context, info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageUtils.showToast(context, "访问服务器失败,请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The callback result is cast to ResultModel before handling, so
                        // modifyProduct must deliver that type here.
                        handleResult((ResultModel) o);
                    }
                });
            }
        });
        return contentView;
    }

    public final class ProductViewHolder {
        private TextView idText;
        private TextView titleText;
        private TextView priceText;
        private TextView stockText;
        private TextView statusText;
    }
}
