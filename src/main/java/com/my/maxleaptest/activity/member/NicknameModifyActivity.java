/*
 * Lets the user edit a nickname and hand it back to the screen that opened it. The starting text
 * comes from the "name" extra. Save returns the edited text in a "name" extra with
 * RESULT_ACTIVITY_CODE_8, while back closes the screen without setting a result, so the caller
 * keeps its old value.
 */
package com.my.maxleaptest.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.view.ClearEditText;

/**
 * 会员管理-修改昵称
 *
 */
public class NicknameModifyActivity extends BaseActivity {

    private String originalName;

    private TextView titleText;
    private ImageView backView;
    private TextView rightText;
    private ClearEditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_modify);
        originalName = getIntent().getStringExtra("name");
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("昵称");
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.right);
        rightText.setText("保存");
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        nicknameEdit = (ClearEditText)findViewById(R.id.edit_text);
        nicknameEdit.setText(originalName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent();
                // The text is returned as it is typed: it is not trimmed, and an empty name is
                // allowed.
                intent.putExtra("name", nicknameEdit.getText().toString());
                setResult(Constant.RESULT_ACTIVITY_CODE_8, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
