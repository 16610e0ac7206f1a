/*
 * Lets the user edit a phone number passed in the "phone" extra and hands it back to
 * OrderModifyActivity. Save accepts only text that is exactly 11 characters long and returns it
 * under "phone" with Constant.RESULT_ACTIVITY_CODE_12. Back finishes with no result.
 */
package com.my.maxleaptest.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.view.ClearEditText;

public class PhoneModifyActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView saveView;
    private ClearEditText phoneEdit;

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.right:
                // Only the length is checked, so any 11 characters pass, digits or not. A
                // 10-character entry such as "1380013800" is rejected with a toast and the screen
                // stays open.
                if (phoneEdit.getText().toString().length() != 11){
                    Toast.makeText(PhoneModifyActivity.this, "号码格式不对", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("phone", phoneEdit.getText().toString());
                    setResult(Constant.RESULT_ACTIVITY_CODE_12, intent);
                    finish();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_modify);

        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");

        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        saveView = (TextView) findViewById(R.id.right);

        titleView.setText("电话");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("保存");

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        phoneEdit = (ClearEditText) findViewById(R.id.edit_text);
        // Pre-fills with the caller's current tel, so an unchanged save returns the same number,
        // provided it is 11 characters long.
        phoneEdit.setText(phone);

    }
}
