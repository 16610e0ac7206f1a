/*
 * Edits a member's nickname and level, and saves both to the server. onCreate reads "memberId",
 * then initViews binds the views and starts loadLevels, and loadMember runs next; the two requests
 * run at the same time and each fills its own part of the screen. The nickname is edited in
 * NicknameModifyActivity and comes back through onActivityResult. The level is chosen from an
 * options picker that is filled only once the levels arrive. saveMember sends the nickname shown
 * on screen and levelId, which holds either the member's level or the last one picked.
 */
package com.my.maxleaptest.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Level;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.CircleCropTransform;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员管理-编辑会员
 *
 */
public class MemberModifyActivity extends BaseActivity {

    private Member member;
    private String memberId;
    /**
     * levels and levelNames are filled in the same order, so a picker index into levelNames finds
     * the matching Level in levels.
     */
    private List<Level> levels;
    private ArrayList<String> levelNames;
    private OptionsPickerView levelPicker;
    /**
     * Starts empty, is overwritten by the member's levelId when it loads, and by any later picker
     * choice. Whichever of the two happens last wins.
     */
    private String levelId = "";

    private RelativeLayout nickNameLayout;
    private RelativeLayout levelLayout;

    private ImageView iconView;
    private TextView nickNameText;
    private TextView idText;
    private TextView phoneText;
    private TextView integralText;
    private TextView levelText;

    private TextView titleText;
    private ImageView backView;
    private TextView saveButton;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("会员编辑");
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.right);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);

        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelLayout.setOnClickListener(this);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nickName_layout);
        nickNameLayout.setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.icon);
        nickNameText = (TextView) findViewById(R.id.nickName);
        idText = (TextView) findViewById(R.id.id);
        phoneText = (TextView) findViewById(R.id.phone);
        integralText = (TextView) findViewById(R.id.integral);
        levelText = (TextView) findViewById(R.id.level);

        // The picker is created empty; loadLevels gives it its options when the response arrives.
        levelPicker = new OptionsPickerView(this);
        levelNames = new ArrayList<>();
        loadLevels();
    }

    private void loadMember() {
        ApiManager.getInstance().getMember(memberId, new ApiManager.ResultCallback<Member>() {
            @Override
            public void onSuccess(Member result) {
                member = result;
                if (member != null) {
                    // A missing or empty icon URL shows the default head image; otherwise Glide
                    // loads the URL and crops it to a circle.
                    if (member.icon == null || member.icon.equals("")) {
                        iconView.setImageResource(R.mipmap.icn_head_img);
                    } else {
                        Glide.with(MemberModifyActivity.this).load(member.icon)
                                .transform(new CircleCropTransform(MemberModifyActivity.this))
                                .into(iconView);
                    }

                    nickNameText.setText(member.nickName);
                    idText.setText(member.id);
                    phoneText.setText(member.phone);
                    // integral is passed to setText directly, so its type decides how it is shown.
                    integralText.setText(member.integral);
                    // Saving sends this value unless the user picks another level.
                    levelId = member.levelId;
                    if (member.level != null) {
                        levelText.setText(member.level.name);
                    }
                }

            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("getMember throwable : " + error.getMessage());
            }
        });
    }

    private void loadLevels() {
        // Asks for levels with the arguments 0 and 1000, and reads the list from result.results.
        ApiManager.getInstance().getLevels(0, 1000, new ApiManager.ResultCallback<ResultModel<Level>>() {
            @Override
            public void onSuccess(ResultModel<Level> result) {
                levels = result.results;
                // A null or empty list leaves the picker without options, and onClick then does
                // not show it.
                if (levels != null && levels.size() > 0) {
                    for (int i = 0; i < levels.size(); i++) {
                        levelNames.add(levels.get(i).name);
                    }
                    levelPicker.setPicker(levelNames);
                    levelPicker.setCyclic(false);
                    levelPicker.setCancelable(true);
                    levelPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            levelText.setText(levels.get(options1).name);
                            levelId = levels.get(options1).id;
                        }
                    });
                }


            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("getLevelList throwable : " + error.getMessage());
            }
        });
    }


    private void saveMember() {
        // The nickname is read from the text view, so it includes any change returned by
        // NicknameModifyActivity. Saving does not set a result for the caller; it only shows a
        // toast and closes.
        ApiManager.getInstance().setMember(memberId, nickNameText.getText().toString(), levelId, new ApiManager.ResultCallback<ResultModel>() {
            @Override
            public void onSuccess(ResultModel result) {
                MessageUtils.showToast(MemberModifyActivity.this, "已保存");
                finish();
            }

            @Override
            public void onFail(Throwable error) {
                MessageUtils.logDebug("updateMember throwable : " + error.getMessage());
                try {
                    JSONObject json = new JSONObject(error.getMessage());
                    String errorMsg = json.getString("errorMessage");
                    MessageUtils.showToast(MemberModifyActivity.this, errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showToast(MemberModifyActivity.this, "访问服务器失败,请稍后再试");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying both the request code and RESULT_ACTIVITY_CODE_8 is applied.
        // Leaving the nickname screen with back sets no result, so the old nickname stays.
        if (requestCode == Constant.START_ACTIVITY_CODE_8
                && resultCode == Constant.RESULT_ACTIVITY_CODE_8) {
            String name = data.getStringExtra("name");
            nickNameText.setText(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_modify);
        memberId = getIntent().getStringExtra("memberId");
        initViews();
        loadMember();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Before the member loads, the tap does nothing.
                if (member != null) {
                    saveMember();
                }
                break;
            case R.id.nickName_layout:
                Intent intent = new Intent(this, NicknameModifyActivity.class);
                // The current nickname is passed so the edit screen can start from it.
                intent.putExtra("name", nickNameText.getText().toString());
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_8);
                break;
            case R.id.level_layout:
                // The picker is shown only once loadLevels has filled it.
                if (!levelNames.isEmpty()) {
                    levelPicker.show();
                }
                break;
            default:
                break;
        }
    }
}
