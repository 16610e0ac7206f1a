/*
 * Shows one edit field pre-filled from the incoming "expressId" extra and hands the edited value
 * back to the screen that started it. Save rejects an empty field with a toast. Otherwise it puts
 * the text under "expressId" and finishes with Constant.RESULT_ACTIVITY_CODE_13, which
 * OrderModifyActivity matches together with START_ACTIVITY_CODE_13 in onActivityResult.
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

public class ExpressIdActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView saveView;
    private ClearEditText expressIdEdit;

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.right:
                // Only emptiness is checked, so whitespace-only text passes and is returned
                // unchanged.
                if (expressIdEdit.getText().toString().length() == 0){
                    Toast.makeText(ExpressIdActivity.this, "单号必须填写", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("expressId", expressIdEdit.getText().toString());
                    setResult(Constant.RESULT_ACTIVITY_CODE_13, intent);
                    finish();
                }
                break;
            case R.id.back:
                // Back sets no result and attaches no extra, so the caller gets no new number.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_id);

        Intent intent = getIntent();
        String expressId = intent.getStringExtra("expressId");

        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        saveView = (TextView) findViewById(R.id.right);

        titleView.setText("单号");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("保存");

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        expressIdEdit = (ClearEditText) findViewById(R.id.edit_text);
        // The existing number is shown, so saving without edits returns the same value.
        expressIdEdit.setText(expressId);

    }
}
