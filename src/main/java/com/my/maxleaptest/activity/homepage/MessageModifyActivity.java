/*
 * Shows four on/off push-notification settings (order, comment, cash, recharge) and lets the user
 * change each one. loadPushConfig fetches the current values into pushUse and sets the row labels.
 * Tapping a row points the single shared picker's listener at that row's type code and shows the
 * picker. The choice goes to updatePushSetting, which sends all four values and updates pushUse
 * and the label only when the server accepts. The title-bar button opens the push log list.
 */
package com.my.maxleaptest.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bigkoo.pickerview.OptionsPickerView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;
import com.my.maxleaptest.model.PushUse;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModifyActivity extends BaseActivity {

    private TextView titleView;
    private TextView logButton;
    private ImageView backButton;

    private RelativeLayout orderLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout cashLayout;
    private RelativeLayout rechargeLayout;

    private TextView orderValue;
    private TextView commentValue;
    private TextView cashValue;
    private TextView rechargeValue;

    /**
     * One picker serves all four rows; its listener is replaced on each row tap, so a pick applies
     * to the row tapped last.
     */
    private OptionsPickerView picker;
    /**
     * Index 0 is 停用 (off) and 1 is 启用 (on), so writing a picked index as a string gives the "0" or
     * "1" kept in pushUse.
     */
    private ArrayList<String> options;
    /**
     * Null until loadPushConfig gets a result, and also when the server returns nothing;
     * updatePushSetting sends nothing while it is null.
     */
    private PushUse pushUse;

    /**
     * type selects the row (0 order, 1 comment, 2 cash, 3 recharge) and index is the picker
     * position; a type outside 0 to 3 would send the stored values unchanged.
     */
    private void updatePushSetting(final int type, final int index){

        // With no loaded config there are no current values to copy, so only a toast is shown.
        if (pushUse == null){
            MessageUtils.showToast(MessageModifyActivity.this, "权限不足");
        }
        else{
            // Every request carries all four fields: the values last stored, with the picked one
            // replaced. For example, picking 启用 on the comment row sends commentPush "1" and
            // leaves the other three as they are.
            Map<String, String> postData = new HashMap<>();
            String value = String.valueOf(index);
            postData.put("orderPush", pushUse.orderPush);
            postData.put("commentPush", pushUse.commentPush);
            postData.put("cashPush", pushUse.cashPush);
            postData.put("rechargePush", pushUse.rechargePush);

            switch (type){
                case 0:
                    postData.put("orderPush", value);
                    break;
                case 1:
                    postData.put("commentPush", value);
                    break;
                case 2:
                    postData.put("cashPush", value);
                    break;
                case 3:
                    postData.put("rechargePush", value);
                    break;
            }

            // Gson writes the map as a flat JSON object of four string fields, which is sent as a
            // UTF-8 JSON request body.
            Gson gson = new Gson();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, gson.toJson(postData));

            ApiManager.getInstance().setPush(body, new ApiManager.ResultCallback() {
                public void onResult(ResultModel resultModel) {
                    // The row label and pushUse change only after the server accepts the change.
                    switch (type){
                        case 0:
                            // options.get(index) gives the same label loadPushConfig would show
                            // for the new value.
                            orderValue.setText(options.get(index));
                            pushUse.orderPush = value;
                            break;
                        case 1:
                            commentValue.setText(options.get(index));
                            pushUse.commentPush = value;
                            break;
                        case 2:
                            cashValue.setText(options.get(index));
                            pushUse.cashPush = value;
                            break;
                        case 3:
                            rechargeValue.setText(options.get(index));
                            pushUse.rechargePush = value;
                            break;
                    }
                    MessageUtils.showToast(MessageModifyActivity.this, "修改成功");
                }

                @Override
                public void onFail(Throwable throwable) {
                    try {
                        // Same error handling as the load: a JSON errorMessage is shown as a
                        // toast, otherwise the exception is only printed. On failure the label and
                        // pushUse keep the old value.
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());
                        String errorMessage = jsonObject.getString("errorMessage");
                        MessageUtils.showToast(MessageModifyActivity.this, errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onResult((ResultModel) result);
                }
            });
        }
    }

    private void loadPushConfig() {
        ApiManager.getInstance().getPush(new ApiManager.ResultCallback() {
            public void onResult(PushUse result) {

                pushUse = result;
                if (pushUse != null){
                    // Only the exact string "1" shows 启用; any other value, including "0", shows
                    // 停用. equals is called on each field, so all four must be non-null here.
                    if (pushUse.orderPush.equals("1"))
                        orderValue.setText("启用");
                    else
                        orderValue.setText("停用");
                    if (pushUse.commentPush.equals("1"))
                        commentValue.setText("启用");
                    else
                        commentValue.setText("停用");
                    if (pushUse.cashPush.equals("1"))
                        cashValue.setText("启用");
                    else
                        cashValue.setText("停用");
                    if (pushUse.rechargePush.equals("1"))
                        rechargeValue.setText("启用");
                    else
                        rechargeValue.setText("停用");
                }
                else{
                    // With no result the labels keep their layout text and pushUse stays null, so
                    // later edits show 权限不足.
                    MessageUtils.showToast(MessageModifyActivity.this, "无法获取数据");
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getPushConfig throwable : " + throwable.getMessage());
                try {
                    JSONObject jsonObject = new JSONObject(throwable.getMessage());
                    String errorMessage = jsonObject.getString("errorMessage");
                    MessageUtils.showToast(MessageModifyActivity.this, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object result) {
                onResult((PushUse) result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.right:
                // Opens the push log list on top; this screen stays on the back stack.
                startActivity(new Intent(MessageModifyActivity.this, PushLogActivity.class));
                break;

            case R.id.layout_1:
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 is the picked index in the single options list, 0 for off and 1
                        // for on; the other two levels are not used.
                        updatePushSetting(0, options1);
                    }
                });

                picker.show();
                break;
            case R.id.layout_2:

                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        updatePushSetting(1, options1);
                    }
                });

                picker.show();
                break;
            case R.id.layout_3:

                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        updatePushSetting(2, options1);
                    }
                });

                picker.show();
                break;
            case R.id.layout_4:

                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        updatePushSetting(3, options1);
                    }
                });

                picker.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_modify);
        titleView = (TextView) findViewById(R.id.title_name);
        logButton = (TextView) findViewById(R.id.right);

        logButton.setVisibility(View.VISIBLE);
        titleView.setText("消息管理");
        logButton.setText("消息列表");

        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(this);
        logButton.setOnClickListener(this);

        orderLayout = (RelativeLayout) findViewById(R.id.layout_1);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_2);
        cashLayout = (RelativeLayout) findViewById(R.id.layout_3);
        rechargeLayout = (RelativeLayout) findViewById(R.id.layout_4);

        orderValue = (TextView) findViewById(R.id.txt1);
        commentValue = (TextView) findViewById(R.id.txt2);
        cashValue = (TextView) findViewById(R.id.txt3);
        rechargeValue = (TextView) findViewById(R.id.txt4);

        orderLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);

        picker = new OptionsPickerView<String>(MessageModifyActivity.this);
        options = new ArrayList<>();
        options.add("停用");
        options.add("启用");
        picker.setPicker(options);
        // With cycling off, the two entries do not wrap around in the wheel.
        picker.setCyclic(false);
        picker.setCancelable(true);
        // The config is loaded last, after all four label views are bound, because its callback
        // writes to them.
        loadPushConfig();
    }
}
