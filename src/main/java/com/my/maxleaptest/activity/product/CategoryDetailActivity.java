/*
 * Shows one category, fetched by the id passed in the intent, as read-only text and an image.
 * loadCategory stores the result and calls showCategory to fill the views. The edit button opens
 * CategoryDetailModifyActivity with the loaded category. When that screen returns
 * RESULT_ACTIVITY_CODE_5, the category is fetched again and redrawn. Back returns
 * RESULT_ACTIVITY_CODE_3 to the caller.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

public class CategoryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backButton;
    private ImageView photoImage;
    private TextView nameText;
    private TextView seqText;
    private TextView descriptionText;
    private TextView remarkText;
    private TextView recommendText;
    private TextView allCategoryText;
    private TextView onSaleText;
    private TextView bannerText;
    private CheckBox validCheckBox;
    private TextView editButton;
    /**
     * Read from the "categoryId" extra in onCreate and used for every fetch, including the refetch
     * after an edit.
     */
    private String categoryId;
    /**
     * Null until the first fetch succeeds; each later success replaces it.
     */
    private Category category;

    /**
     * The title bar's right-hand view is turned into the visible "修改" edit button, which onClick
     * handles as R.id.right.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("商品分类管理详情");
        editButton = (TextView) findViewById(R.id.right);
        editButton.setText("修改");
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.photo);
        nameText = (TextView) findViewById(R.id.name);
        seqText = (TextView) findViewById(R.id.seq);
        descriptionText = (TextView) findViewById(R.id.description);
        remarkText = (TextView) findViewById(R.id.remark);
        recommendText = (TextView) findViewById(R.id.recommend);
        allCategoryText = (TextView) findViewById(R.id.allCategory);
        onSaleText = (TextView) findViewById(R.id.onSale);
        bannerText = (TextView) findViewById(R.id.banner);
        validCheckBox = (CheckBox) findViewById(R.id.checkbox);
    }

    /**
     * A success replaces category and redraws the views; a failure is only logged, so the previous
     * values stay on screen.
     */
    private void loadCategory() {
        ApiManager.getInstance().getCategoryById(categoryId, new ApiManager.ResultCallback<Category>() {
            @Override
            public void onSuccess(Category result) {
                category = result;
                showCategory();
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("fetchCategoryData throwable : " + throwable.getMessage());
            }
        });
    }

    private void showCategory() {
        if (category != null) {
            if(category.getIcon() == null || category.getIcon().startsWith("http")){
                Glide.with(this).load(category.getIcon()).into(photoImage);
            }else {
                Glide.with(this).load("http://"+category.getIcon()).into(photoImage);
            }
            nameText.setText(category.getName());
            seqText.setText(category.getSeq());
            descriptionText.setText(category.getDescription());
            remarkText.setText(category.getRemark());
            validCheckBox.setChecked(category.valid);
            // Each boolean is shown with the same "启用"/"停用" labels that the add screen's pickers
            // use.
            if (category.recommend) {
                recommendText.setText("启用");
            } else recommendText.setText("停用");
            if (category.allCategory) {
                allCategoryText.setText("启用");
            } else allCategoryText.setText("停用");
            if (category.onSale) {
                onSaleText.setText("启用");
            } else onSaleText.setText("停用");
            if (category.banner) {
                bannerText.setText("启用");
            } else bannerText.setText("停用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetches only when the edit screen started with request code 5 answers with result code
        // 5; any other result leaves the shown data alone.
        if (requestCode == Constant.START_ACTIVITY_CODE_5 && resultCode == Constant.RESULT_ACTIVITY_CODE_5) {
            loadCategory();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // Until the fetch has succeeded there is no category to modify.
                if (category == null) {
                    break;
                }
                Intent intent = new Intent(CategoryDetailActivity.this, CategoryDetailModifyActivity.class);
                Bundle bundle = new Bundle();
                // Passes the last loaded category.
                bundle.putSerializable("category", category);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_5);
                break;
            case R.id.back:
                // Returns RESULT_ACTIVITY_CODE_3 so the caller can tell this screen was closed
                // with back.
                setResult(Constant.RESULT_ACTIVITY_CODE_3);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // The id is read and the views bound before loadCategory, since showCategory writes into
        // those views.
        categoryId = getIntent().getStringExtra("categoryId");
        bindViews();
        loadCategory();
    }
}
