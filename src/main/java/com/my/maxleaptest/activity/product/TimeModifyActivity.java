/*
 * Edits a product's online and expire times and saves them to the server. onCreate receives the
 * product id and both times as text in the "yyyy-MM-dd HH:mm:ss" form, shows them, and builds one
 * shared time picker. Tapping either time points the picker's listener at that field before
 * showing it. saveTimes parses the shown texts into epoch milliseconds and sends them with
 * ApiManager.modifyProduct. Success finishes with RESULT_ACTIVITY_CODE_1, and a failure finishes
 * with no result set.
 */
package com.my.maxleaptest.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeModifyActivity extends BaseActivity {
    private TextView titleView, onlineTimeView, expireTimeView, saveButton;
    private ImageView backButton;
    /**
     * onlineTime and expireTime mirror the shown texts; saveTimes reads the views, not these
     * fields.
     */
    private String productId, onlineTime, expireTime;
    private TimePickerView timePicker;
    /**
     * Created in onCreate and used both to format picked dates and to parse them back, so the
     * shown text and the parse pattern always agree.
     */
    private SimpleDateFormat sf;

    private void saveTimes() {
        Map<String, Object> params = new HashMap<>();
        try {
            // parse yields a Date in the device's default time zone, and getTime turns it into
            // milliseconds since the epoch.
            params.put("onlineTime", sf.parse(onlineTimeView.getText().toString()).getTime());
            params.put("expireTime", sf.parse(expireTimeView.getText().toString()).getTime());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        ApiManager.getInstance().modifyProduct(productId, params,
                new ApiManager.ResultCallback<ResultModel>() {

                    @Override
                    public void onSuccess(ResultModel resultModel) {
                        Toast.makeText(TimeModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        setResult(Constant.RESULT_ACTIVITY_CODE_1);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        MessageUtils.logDebug("updateProduct throwable : " + e.getMessage());
                        try {
                            JSONObject response = new JSONObject(e.getMessage());
                            String errorMessage = response.getString("errorMessage");
                            MessageUtils.showToast(TimeModifyActivity.this, errorMessage);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Unlike ProductIntroductionActivity, a failure closes this screen as
                        // well, after the error toast when one could be read.
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                saveTimes();
                break;
            case R.id.onlineTime:
                // The single picker keeps only the last listener set, so each tap re-targets it at
                // the field that was tapped.
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        onlineTime = sf.format(date);
                        onlineTimeView.setText(onlineTime);
                    }
                });
                timePicker.show();
                break;
            case R.id.expireTime:
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        expireTime = sf.format(date);
                        expireTimeView.setText(expireTime);
                    }
                });
                timePicker.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_modify);
        productId = getIntent().getStringExtra("productId");
        onlineTime = getIntent().getStringExtra("onlineTime");
        expireTime = getIntent().getStringExtra("expireTime");

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("商品详情");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        onlineTimeView = (TextView) findViewById(R.id.onlineTime);
        onlineTimeView.setText(onlineTime);
        expireTimeView = (TextView) findViewById(R.id.expireTime);
        expireTimeView.setText(expireTime);
        onlineTimeView.setOnClickListener(this);
        expireTimeView.setOnClickListener(this);
        timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        // The picker starts at the current time, not at the time already shown in either field.
        timePicker.setTime(new Date(System.currentTimeMillis()));
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }
}
