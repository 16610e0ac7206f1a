/*
 * Edits one order named by the "id" extra. onCreate runs initViews to wire the views and build two
 * pickers, then loadOrder fetches the order, and fillOrderViews shows it and seeds the statusCode
 * field. The status picker, the phone screen (request code 12) and the express-number screen
 * (request code 13) change only what is on screen, and onActivityResult copies returned values
 * into the views. submitChanges then reads tel, courier and number back out of the views, adds
 * statusCode, and posts them through ApiManager.updateOrder; a success closes the screen.
 */
package com.my.maxleaptest.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.adapter.OrderItemAdapter;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Order;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AreaManager;
import com.my.maxleaptest.util.ExpressCompanies;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;
import com.my.maxleaptest.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModifyActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView saveView;
    private TextView nameView, priceView, billNumView,streetView, telView,
            payTypeView, expressView, statusView;
    private MyListView listView;
    private CheckBox checkBox;
    private String orderId;
    private OptionsPickerView statusPicker;
    private OptionsPickerView expressPicker;
    private ArrayList<String> statusOptions;
    private ArrayList<String> expressOptions;
    private RelativeLayout phoneLayout;
    /**
     * Null until loadOrder succeeds; the save button and the status row check it before acting.
     */
    private Order order;
    private OrderItemAdapter itemAdapter;
    /**
     * Status code that save submits; seeded from the loaded order and overwritten by every status
     * pick. Codes 3 and 4 are the ones that pull express data into the request.
     */
    private int statusCode;
    private RelativeLayout expressLayout;
    private LinearLayout expressIdLayout;
    private TextView orderExpressView;
    private TextView expressIdView;
    private RelativeLayout orderStatusLayout;

    private void initViews() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("id");

        titleView = (TextView) findViewById(R.id.title_name);
        backView = (ImageView) findViewById(R.id.back);

        titleView.setText("编辑订单");
        backView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.totalPrice);
        billNumView = (TextView) findViewById(R.id.billNum);
        streetView = (TextView) findViewById(R.id.street);
        telView = (TextView) findViewById(R.id.tel);
        payTypeView = (TextView) findViewById(R.id.payType);
        expressView = (TextView) findViewById(R.id.express);
        statusView = (TextView) findViewById(R.id.status);
        listView = (MyListView) findViewById(R.id.listView);

        saveView = (TextView) findViewById(R.id.save);
        saveView.setOnClickListener(this);

        expressLayout = (RelativeLayout) findViewById(R.id.express_layout);
        expressIdLayout = (LinearLayout) findViewById(R.id.expressId);
        expressLayout.setOnClickListener(this);
        expressIdLayout.setOnClickListener(this);
        orderExpressView = (TextView) findViewById(R.id.order_express);
        expressIdView = (TextView) findViewById(R.id.express_id);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        orderStatusLayout = (RelativeLayout) findViewById(R.id.order_status);

        phoneLayout = (RelativeLayout) findViewById(R.id.phone);

        phoneLayout.setOnClickListener(this);
        orderStatusLayout.setOnClickListener(this);

        statusPicker = new OptionsPickerView(this);
        // The position of each entry fixes the code it submits; for example 已发货 at index 2 becomes
        // status 3.
        statusOptions = new ArrayList<>();
        statusOptions.add("待付款");
        statusOptions.add("待发货");
        statusOptions.add("已发货");
        statusOptions.add("已收货");
        statusOptions.add("商户取消订单");

        statusPicker.setPicker(statusOptions);

        statusPicker.setCyclic(false);

        statusPicker.setCancelable(true);

        statusPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                statusView.setText(statusOptions.get(options1));
                // the last option maps to status 7, the others to index + 1
                if (options1 == 4) {
                    statusCode = options1 + 3;
                } else {
                    statusCode = options1 + 1;
                }
                // Indices 2 and 3 are codes 3 and 4, the statuses that need a courier. Any other
                // pick hides both express rows but leaves their text; submitChanges ignores that
                // text because it reads express fields only for codes 3 and 4.
                if (options1 == 2 || options1 == 3) {
                    expressLayout.setVisibility(View.VISIBLE);
                } else {
                    expressLayout.setVisibility(View.GONE);
                    expressIdLayout.setVisibility(View.GONE);
                }
            }
        });

        // submitChanges turns the shown name back into a code through ExpressCompanies, so these
        // names are spelt as ExpressCompanies spells them.
        expressPicker = new OptionsPickerView(this);
        expressOptions = new ArrayList<>();
        expressOptions.add("无需快递");
        expressOptions.add("宅急送");
        expressOptions.add("顺丰快递");
        expressOptions.add("中通快递");
        expressOptions.add("申通快递");
        expressOptions.add("圆通速递");
        expressOptions.add("韵达快递");
        expressOptions.add("天天快递");
        expressOptions.add("百世汇通");
        expressOptions.add("德邦物流");
        expressOptions.add("国通快递");
        expressOptions.add("优速物流");
        expressOptions.add("全峰快递");
        expressOptions.add("EMS");
        expressOptions.add("平邮");
        expressOptions.add("其他");

        expressPicker.setPicker(expressOptions);

        expressPicker.setCyclic(false);

        expressPicker.setCancelable(true);

        expressPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                orderExpressView.setText(expressOptions.get(options1));
                // Index 0 is 无需快递, which takes no tracking number, so the number row is hidden;
                // submitChanges also skips expressNum for that name.
                if (options1 == 0) {
                    expressIdLayout.setVisibility(View.GONE);
                } else {
                    expressIdLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds the body from the views and statusCode, not from order. tel and status are always
     * sent, expressCompanyCode when the status is 3 or 4 and the name maps to a code, and
     * expressNum when the status is 3 or 4 and the courier is not 无需快递. Either required-field
     * toast returns before any request is made.
     */
    private void submitChanges() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("tel", telView.getText().toString().trim());
        postData.put("status", statusCode);
        if (statusCode == 3 || statusCode == 4) {
            if (orderExpressView.getText().toString().equals("")) {
                MessageUtils.showToast(OrderModifyActivity.this, "快递公司必选");
                return;
            }
            // If getCompanyCode returns null the key is left out and the request still goes ahead.
            String expressCode = ExpressCompanies.getCompanyCode(orderExpressView.getText().toString());
            if (expressCode != null) {
                postData.put("expressCompanyCode", expressCode);
            }
        }

        // Example: status 3 with 顺丰快递 and an empty number stops here with a toast, while status 3
        // with 无需快递 sends no expressNum at all.
        if ((statusCode == 3 || statusCode == 4) && !orderExpressView.getText().toString().equals("无需快递")) {
            if (expressIdView.getText().toString().equals("")) {
                MessageUtils.showToast(OrderModifyActivity.this, "单号为必填项");
                return;
            }
            postData.put("expressNum", expressIdView.getText().toString());
        }


        ApiManager.getInstance().updateOrder(orderId, postData, new ApiManager.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((ResultModel) data);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("fetchOrderData throwable : " + throwable.getMessage());
                try {
                    // The failure message is parsed as JSON carrying an errorMessage field. If it
                    // is not JSON or lacks that field, the JSONException is only printed and no
                    // toast appears.
                    JSONObject json = new JSONObject(throwable.getMessage());
                    String errorMessage = json.getString("errorMessage");
                    MessageUtils.showToast(OrderModifyActivity.this, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * A failure is only logged. order then stays null, the fields stay blank and the status row
     * and save ignore taps.
     */
    private void loadOrder() {
        ApiManager.getInstance().getOrder(orderId, new ApiManager.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleOrder((Order) data);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("fetchOrderData throwable : " + throwable.getMessage());
            }

        });
    }

    /**
     * The result model is not read. Any success resets the express rows' clickability from
     * statusCode, then closes the screen without setting a result code.
     */
    public void handleResult(ResultModel result) {
        if (statusCode == 4) {
            expressLayout.setClickable(false);
            expressIdLayout.setClickable(false);
        } else {
            expressLayout.setClickable(true);
            expressIdLayout.setClickable(true);
        }
        finish();
        MessageUtils.showToast(OrderModifyActivity.this, "修改成功");
    }

    /**
     * Callback target for loadOrder. Storing the model is what enables save and the status row.
     */
    public void handleOrder(Order orderModel) {
        order = orderModel;
        fillOrderViews();
    }

    private void fillOrderViews() {
        if (order != null) {
            nameView.setText(order.name);
            priceView.setText(MoneyFormatter.formatYuan(order.realPrice));
            billNumView.setText(order.billNum);
            AreaManager areaManager = AreaManager.getInstance(OrderModifyActivity.this);
            // A null zone or zone "0" shows the street alone; otherwise the area name is prefixed
            // to the street with no separator.
            if (order.zoneCode != null && !order.zoneCode.equals("0")) {
                String areaName = areaManager.getAreaName(areaManager.getAreaList(), order.zoneCode);
                String address = areaName + order.street;
                streetView.setText(address);
            } else {
                streetView.setText(order.street);
            }
            telView.setText(order.tel);

            // Codes outside 1 to 5 leave the pay type text as the layout had it.
            int payTypeCode = order.payType;
            if (payTypeCode == 1) {
                payTypeView.setText("货到付款");
            } else if (payTypeCode == 2) {
                payTypeView.setText("支付宝");
            } else if (payTypeCode == 3) {
                payTypeView.setText("微信支付");
            }else if (payTypeCode == 4) {
                payTypeView.setText("在线付款");
            }else if (payTypeCode == 5) {
                payTypeView.setText("银联");
            }

            // expressView shows the stored courier, while orderExpressView below is the one the
            // picker edits and submitChanges reads. Code "0" becomes 无需快递 without a lookup, and a
            // code with no known name leaves the text unchanged.
            if (order.expressCompanyCode != null) {
                if (order.expressCompanyCode.equals("0")) {
                    expressView.setText("无需快递");
                } else {
                    String company = ExpressCompanies.getCompanyName(order.expressCompanyCode);
                    if (company != null) {
                        expressView.setText(company);
                    }
                }
            } else {
                expressView.setText("暂无");
            }

            int statusCode = order.status;
            // The local copy shadows the field in the checks below, and both hold the same value.
            // Seeding the field means a save that never touches the picker resubmits the current
            // status.
            this.statusCode = order.status;

            // Code 1 gets a longer label than picker entry 0, and codes 5 and 6 have labels but no
            // picker entry.
            if (statusCode == 1) {
                statusView.setText("订单处理中(待付款)");
            } else if (statusCode == 2) {
                statusView.setText("待发货");
            } else if (statusCode == 3) {
                statusView.setText("已发货");
            } else if (statusCode == 4) {
                statusView.setText("已收货");
            } else if (statusCode == 5) {
                statusView.setText("已评论");
            } else if (statusCode == 6) {
                statusView.setText("用户取消订单");
            } else if (statusCode == 7) {
                statusView.setText("商户取消订单");
            }

            checkBox.setChecked(order.hidden);
            // For codes 3 and 4 the express rows show only when the order has a courier code. A
            // null code hides both rows until 已发货 or 已收货 is picked again in the status picker.
            if (statusCode == 3 || statusCode == 4){
                expressLayout.setVisibility(View.VISIBLE);
                if (order.expressCompanyCode != null) {
                    if (order.expressCompanyCode.equals("0")) {
                        orderExpressView.setText("无需快递");
                        expressIdLayout.setVisibility(View.GONE);
                    } else {
                        String company = ExpressCompanies.getCompanyName(order.expressCompanyCode);
                        if (company != null) {
                            orderExpressView.setText(company);
                        }
                        expressIdView.setText(order.expressNum);
                        expressIdLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    expressLayout.setVisibility(View.GONE);
                    expressIdLayout.setVisibility(View.GONE);
                }
            }else {
                expressLayout.setVisibility(View.GONE);
                expressIdLayout.setVisibility(View.GONE);
            }
            // setClickable(false) stops taps on the express rows from reaching onClick, so a
            // received order's courier and number cannot be reopened.
            if (statusCode == 4) {
                expressLayout.setClickable(false);
                expressIdLayout.setClickable(false);
            } else {
                expressLayout.setClickable(true);
                expressIdLayout.setClickable(true);
            }

            // With no items no adapter is created, so the list stays empty.
            if (order.items != null && order.items.size() > 0) {
                itemAdapter = new OrderItemAdapter(this, order.items);
                listView.setAdapter(itemAdapter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both the request code and the result code must match before the returned extra is read.
        // Returned values only reach the views here; they are sent when save builds postData.
        if (requestCode == Constant.START_ACTIVITY_CODE_12 && resultCode == Constant.RESULT_ACTIVITY_CODE_12) {
            telView.setText(intent.getStringExtra("phone"));
        }
        if (requestCode == Constant.START_ACTIVITY_CODE_13 && resultCode == Constant.RESULT_ACTIVITY_CODE_13) {
            expressIdView.setText(intent.getStringExtra("expressId"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Before the order loads, the tap does nothing.
                if (order != null) {
                    submitChanges();
                }
                break;
            case R.id.phone:
                Intent intent = new Intent(this, PhoneModifyActivity.class);
                intent.putExtra("phone",telView.getText().toString());
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_12);
                break;
            case R.id.back:
                // Back returns RESULT_ACTIVITY_CODE_14 with no data.
                setResult(Constant.RESULT_ACTIVITY_CODE_14);
                finish();
                break;
            case R.id.order_status:
                if(order != null){
                    // Statuses 4 and 5 refuse the picker. The check reads the loaded order.status,
                    // not the picked statusCode.
                    if(order.status == 4 || order.status == 5){
                        MessageUtils.showToast(OrderModifyActivity.this,"此订单状态不可更改");
                    }else {
                        statusPicker.show();
                    }
                }
                break;
            case R.id.express_layout:
                // There is no order check here. The row can only be tapped while visible, which
                // fillOrderViews or the status picker decides.
                expressPicker.show();
                break;
            case R.id.expressId:
                Intent expressIdIntent = new Intent(this, ExpressIdActivity.class);
                // The current number is passed so ExpressIdActivity opens pre-filled.
                expressIdIntent.putExtra("expressId", expressIdView.getText().toString());
                startActivityForResult(expressIdIntent, Constant.START_ACTIVITY_CODE_13);
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_modify);
        // initViews must run first, because loadOrder's callback fills views that initViews looks
        // up.
        initViews();
        loadOrder();
    }
}
