/*
 * Backs a list of cash requests. getView binds each Cash to a recycled row, showing the member
 * nickname, the request number, the amount, and a label and action chosen by the status code. The
 * button drives a two-step flow through updateCashStatus: "01" or "02" sends "03", and "03" sends
 * "05". Any other code opens CashManageActivity with the request id instead. On success the
 * callback writes the sent status into the same Cash object and notifies the adapter, so the row
 * redraws with the next step's label and action.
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
import com.my.maxleaptest.activity.member.CashManageActivity;
import com.my.maxleaptest.model.Cash;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference. The adapter never adds or removes entries; it only
     * changes applyStatus on its items.
     */
    private List<Cash> cashes;

    public CashAdapter(Context context, List<Cash> cashes) {
        this.context = context;
        this.cashes = cashes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * status is the code to send. It is final so the anonymous callback can store it on the Cash
     * after success. Example: pressing the button on a "03" row passes "05", and a successful
     * reply sets cash.applyStatus to "05".
     */
    private void updateCashStatus(final Cash cash, final String status) {
        ApiManager.getInstance().updateApplyById(cash.id, "", status, new ApiManager.ResultCallback() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateCash throwable : " + throwable.getMessage());
                // Failure text that is JSON with "errorMessage" gives that toast; any other, such
                // as a timeout's, the generic server-failure toast.
                try {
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
                // The ResultModel is passed on but onCashUpdated never reads it; only the local
                // status changes.
                onCashUpdated((ResultModel) object);
            }

            public void onCashUpdated(ResultModel resultModel) {
                MessageUtils.showToast(context, "操作成功");
                // Updating applyStatus before notifyDataSetChanged is what moves the row on: a
                // "01" row becomes "03", and its button switches from approve to pay.
                cash.applyStatus = status;
                CashAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return cashes.size();
    }

    @Override
    public Object getItem(int i) {
        return cashes.get(i);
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
        // Inflates the layout only when no recycled row is offered, and caches its views in the
        // tag for later reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_frag_cash, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.txt1);
            holder.numberView = (TextView) view.findViewById(R.id.txt2);
            holder.amountView = (TextView) view.findViewById(R.id.txt3);
            holder.statusView = (TextView) view.findViewById(R.id.txt4);
            holder.actionView = (TextView) view.findViewById(R.id.txt5);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Cash cash = cashes.get(i);
        // The name is cleared when there is no member, so a recycled row does not keep the
        // previous row's nickname.
        if (cash.amaMember != null) {
            holder.nameView.setText(cash.amaMember.nickName);
        } else {
            holder.nameView.setText("");
        }
        holder.numberView.setText(cash.applyNumber);
        // The amount is formatted by MoneyFormatter.formatYuan and drawn in red on every bind.
        holder.amountView.setText(MoneyFormatter.formatYuan(cash.applyBalance));
        holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.red));
        // Labels and listeners are set in two separate chains. A code outside "01" to "05" gets no
        // label change here, but it still falls into the final else and opens the detail screen.
        String status = cash.applyStatus;
        if (status.equals("01")) {
            holder.statusView.setText("待审核");
            holder.actionView.setText("通过");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
        } else if (status.equals("02")) {
            holder.statusView.setText("审核中");
            holder.actionView.setText("通过");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
        } else if (status.equals("03")) {
            holder.statusView.setText("通过");
            holder.actionView.setText("打款");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
        } else if (status.equals("04")) {
            holder.statusView.setText("打回");
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
        } else if (status.equals("05")) {
            holder.statusView.setText("已打款");
            holder.actionView.setText("查看");
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            holder.actionView.setBackgroundResource(R.drawable.item_ring_blue);
        }
        // Every bind sets a new listener, replacing the one a recycled view carried from an
        // earlier row, so a click acts on the Cash bound at this position.
        if (status.equals("01") || status.equals("02")) {
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCashStatus(cash, "03");
                }
            });
        } else if (status.equals("03")) {
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCashStatus(cash, "05");
                }
            });
        } else {
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CashManageActivity.class);
                    // Only the id is passed, under the "id" key, rather than the whole object.
                    intent.putExtra("id", cash.id);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Caches one row's five TextViews; each inflated row keeps its instance in its tag.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private TextView amountView;
        private TextView statusView;
        private TextView actionView;
    }
}
