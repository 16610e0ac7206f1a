/*
 * Edits two display settings of one product: home placement ("obvious") with its sort value, and
 * banner placement. onCreate reads the product id, the sort value and both flags from the intent,
 * and initViews shows them as labels, with the sort field visible only while home is enabled.
 * Tapping a row or label opens a two-option picker that rewrites that label. Save checks the sort
 * field when it is visible, then updateProduct sends params built from the labels and returns
 * RESULT_ACTIVITY_CODE_1 on success.
 */
package com.my.maxleaptest.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherEditorActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;

    private RelativeLayout homeLayout;
    private RelativeLayout bannerLayout;
    private TextView homeStatusView;
    private TextView bannerStatusView;
    private TextView saveView;

    private LinearLayout seqLayout;
    private EditText seqEdit;

    private OptionsPickerView picker;
    /**
     * obviousSeq is the sort value from the intent. It refills seqEdit whenever a home option is
     * picked, replacing any typed text.
     */
    private String productId, obviousSeq;
    /**
     * Used only to set the initial labels; after that the label texts hold the state sent on save.
     */
    private boolean home, banner;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("商品详情");
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);

        homeLayout = (RelativeLayout) findViewById(R.id.layout_1);
        bannerLayout = (RelativeLayout) findViewById(R.id.layout_2);
        seqLayout = (LinearLayout) findViewById(R.id.seq_layout);
        seqEdit = (EditText) findViewById(R.id.obviousSeq);
        homeLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        homeStatusView = (TextView) findViewById(R.id.add_home);
        bannerStatusView = (TextView) findViewById(R.id.add_banner);
        saveView = (TextView) findViewById(R.id.save);
        homeStatusView.setOnClickListener(this);
        bannerStatusView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // The sort field is shown, and filled, only when home placement starts enabled.
        if (home) {
            homeStatusView.setText("启用");
            seqLayout.setVisibility(View.VISIBLE);
            seqEdit.setText(obviousSeq);
        } else {
            homeStatusView.setText("停用");
            seqLayout.setVisibility(View.GONE);
        }
        if (banner) bannerStatusView.setText("启用");
        else bannerStatusView.setText("停用");

        // Created without options; onClick sets the options and listener before each show.
        picker = new OptionsPickerView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

        productId = getIntent().getStringExtra("productId");
        obviousSeq = getIntent().getStringExtra("obviousSeq");
        // Both flags default to true when the extra is missing.
        home = getIntent().getBooleanExtra("home", true);
        banner = getIntent().getBooleanExtra("banner", true);

        initViews();
    }

    private void updateProduct() {
        // The params are built when updateProduct runs, from the labels and sort field as they are
        // at that moment.
        ApiManager.getInstance().modifyProduct(productId, buildUpdateParams(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((ResultModel) result);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateProduct throwable : " + throwable.getMessage());
                try {
                    // The failure message is parsed as JSON with an errorMessage field. If it is
                    // not such JSON, the stack trace is printed and a general failure toast is shown.
                    String msg = new JSONObject(throwable.getMessage()).getString("errorMessage");
                    MessageUtils.showToast(OtherEditorActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showToast(OtherEditorActivity.this, "访问服务器失败,请稍后再试");
                }
            }

            public void handleSuccess(ResultModel model) {
                MessageUtils.showToast(OtherEditorActivity.this, "更新成功");
                setResult(Constant.RESULT_ACTIVITY_CODE_1);
                finish();
            }
        });
    }

    /**
     * Each key is added only when its label is non-empty. "obvious" is true only for the first
     * option text, and obviousSeq is added, trimmed, only in that case. Example: home shows the
     * first option, banner the second, and seq is " 3 ", giving {obvious: true, obviousSeq: "3",
     * banner: false}.
     */
    private Map<String, Object> buildUpdateParams() {
        Map<String, Object> params = new HashMap<>();
        if (homeStatusView.getText().toString() != null && !"".equals(homeStatusView.getText().toString())) {
            boolean obvious;
            if (homeStatusView.getText().toString().equals("启用")) {
                obvious = true;
                params.put("obviousSeq", seqEdit.getText().toString().trim());
            } else {
                obvious = false;
            }
            params.put("obvious", obvious);
        }

        if (bannerStatusView.getText().toString() != null && !"".equals(bannerStatusView.getText().toString())) {
            boolean bannerStatus;
            if (bannerStatusView.getText().toString().equals("启用")) {
                bannerStatus = true;
            } else {
                bannerStatus = false;
            }
            params.put("banner", bannerStatus);
        }

        return params;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Both the home label and its row open the same picker setup.
            case R.id.add_home:
            case R.id.layout_1: {
                final ArrayList<String> options = new ArrayList<>();
                options.add("启用");
                options.add("停用");
                picker.setPicker(options);
                picker.setCyclic(false);
                picker.setCancelable(true);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        homeStatusView.setText(options.get(options1));
                        // In both branches seqEdit is reset to obviousSeq, so a typed sort value
                        // is lost after any home selection.
                        if (homeStatusView.getText().toString().equals("启用")) {
                            seqLayout.setVisibility(View.VISIBLE);
                            seqEdit.setText(obviousSeq);
                        } else {
                            seqLayout.setVisibility(View.GONE);
                            seqEdit.setText(obviousSeq);
                        }
                    }
                });
                picker.show();
                break;
            }

            case R.id.add_banner:
            case R.id.layout_2: {
                final ArrayList<String> options = new ArrayList<>();
                options.add("启用");
                options.add("停用");
                picker.setPicker(options);
                picker.setCyclic(false);
                picker.setCancelable(true);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bannerStatusView.setText(options.get(options1));
                    }
                });
                picker.show();
                break;
            }

            // The sort value is required only while its field is visible, meaning home is enabled.
            // An empty value shows a toast and nothing is sent.
            case R.id.save:
                if (seqLayout.getVisibility() == View.VISIBLE) {
                    if (seqEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(OtherEditorActivity.this, "排序不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        updateProduct();
                    }
                } else {
                    updateProduct();
                }
                break;
        }
    }
}
