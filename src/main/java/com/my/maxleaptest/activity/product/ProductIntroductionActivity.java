/*
 * Shows one product's title, description and tags for editing, then saves them to the server.
 * onCreate reads the product from the launching intent, and initViews fills the fields from it.
 * Tapping the tag row opens TagsActivity for a result. onActivityResult copies the returned names
 * into tagList and redraws the summary. The save button calls updateProduct, which sends the
 * trimmed texts plus tagList through ApiManager.modifyProduct and, on success, finishes with
 * RESULT_ACTIVITY_CODE_1.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIntroductionActivity extends BaseActivity {
    private TextView titleView, saveButton;
    private ImageView backButton;
    private EditText titleInput, detailInput;
    private RelativeLayout tagLayout;
    private TextView tagsText;
    /**
     * Set once in onCreate from the intent's "bundle" extra; initViews, the save call and the tag
     * picker all read it, so a missing "product" entry fails as soon as initViews dereferences it.
     */
    private Product product;
    private List<String> tagList;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("商品详情");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.product_title);
        detailInput = (EditText) findViewById(R.id.product_detail);
        titleInput.setText(product.getTitle());
        detailInput.setText(product.getDescription());
        tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
        tagLayout.setOnClickListener(this);
        tagsText = (TextView) findViewById(R.id.tags);
        // tagList holds the tags sent on save; onActivityResult refills this same list in place
        // rather than replacing it, first giving a product without tags a list of its own.
        tagList = product.getTags();
        // Joins the names with a comma after every entry but the last, e.g. ["a","b","c"] gives
        // "a,b,c"; a null or empty list falls through to the placeholder instead.
        if (tagList != null && tagList.size() > 0) {
            String tagStr = "";
            for (int i = 0; i < tagList.size(); i++) {
                if (i != tagList.size() - 1) {
                    tagStr = tagStr + tagList.get(i) + ",";
                } else {
                    tagStr = tagStr + tagList.get(i);
                }
            }
            tagsText.setText(tagStr);
        } else {
            tagsText.setText("无");
        }
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    /**
     * The product id comes from the received product, and the body comes from buildUpdateParams at
     * the moment save is tapped, so unsaved tag picks are included.
     */
    private void updateProduct() {
        ApiManager.getInstance().modifyProduct(product.getId(), buildUpdateParams(),
                new ApiManager.ResultCallback<ResultModel>() {

                    @Override
                    public void onSuccess(ResultModel resultModel) {
                        MessageUtils.showToast(ProductIntroductionActivity.this, "更新成功");
                        // Only the success path sets a result; leaving by back or after a failure
                        // returns the default result to the caller.
                        setResult(Constant.RESULT_ACTIVITY_CODE_1);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        MessageUtils.logDebug("updateProduct throwable : " + e.getMessage());
                        // The failure message is parsed as JSON to find "errorMessage"; if it is
                        // not JSON or lacks that key, the JSONException is only printed, no toast
                        // appears and the screen stays open.
                        try {
                            JSONObject response = new JSONObject(e.getMessage());
                            String errorMessage = response.getString("errorMessage");
                            MessageUtils.showToast(ProductIntroductionActivity.this, errorMessage);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private Map<String, Object> buildUpdateParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("title", titleInput.getText().toString().trim());
        params.put("description", detailInput.getText().toString().trim());
        // Sent as the list itself; it stays null when the product had no tags and none were picked
        // in this screen.
        params.put("tags", tagList);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "modifyTags");
        // Both codes must match; TagsActivity sets RESULT_ACTIVITY_CODE_19 only from its save
        // path, so backing out of it changes nothing here.
        if (requestCode == Constant.START_ACTIVITY_CODE_19
                && resultCode == Constant.RESULT_ACTIVITY_CODE_19) {
            Bundle bundle = data.getBundleExtra("bundle");
            List<String> tags = (List<String>) bundle.getSerializable("modify");
            Log.e("TAG", "modifyTags = " + tags.size());
            // A product without tags gets a new list that is also set on the product, so later
            // saves and the next tag picker see the same entries.
            if (tagList == null) {
                tagList = new ArrayList<>();
                product.setTags(tagList);
            }
            // Unlike initViews, an empty returned list leaves the summary as "" rather than the
            // placeholder.
            tagList.clear();
            String tagStr = "";
            for (int i = 0; i < tags.size(); i++) {
                tagList.add(tags.get(i));
                if (i != tags.size() - 1) {
                    tagStr = tagStr + tags.get(i) + ",";
                } else {
                    tagStr = tagStr + tags.get(i);
                }
            }
            tagsText.setText(tagStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tagLayout:
                Intent intent = new Intent(ProductIntroductionActivity.this, TagsActivity.class);
                Bundle bundle = new Bundle();
                // Passes the product's current tags, possibly null; TagsActivity substitutes an
                // empty list for null.
                bundle.putSerializable("tags", (Serializable) product.getTags());
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_19);
                break;
            case R.id.save:
                updateProduct();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_introduction);
        // The product must be read before initViews, which uses it to fill every field.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        product = (Product) bundle.getSerializable("product");
        initViews();
    }
}
