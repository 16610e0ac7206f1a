/*
 * Shows one product, fetched by the id passed in the launching intent, and opens screens that edit
 * it. onCreate binds the views in initViews and, when an id is present, starts loadProduct. The
 * fetch callback stores the product, and showProduct copies its fields into the views. Each editor
 * is opened for a result, and every return to this screen refetches and redraws the product, so
 * saved edits appear here. The product field stays null until the first fetch succeeds, and
 * onClick uses that to keep the editor buttons inert until then.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.adapter.ProductImageAdapter;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;
import com.my.maxleaptest.view.MyRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 商品详细
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "productId" intent extra; when it is null no fetch is made and the views keep
     * their layout defaults.
     */
    private String productId;
    /**
     * Last fetched product: null until the first successful fetch, then replaced on each reload.
     */
    private Product product;
    /**
     * One formatter serves both the displayed times and the time strings handed to the time
     * editor, so both use the same pattern.
     */
    private SimpleDateFormat dateFormat;

    private TextView titleText;
    private ImageView backButton;
    private TextView commentButton;
    private TextView productInfoButton;
    private ImageView productPhoto;
    private TextView productTitle;
    private MyRecyclerView picsView;
    private TextView nameText;
    private TextView descriptionText;
    private TextView tagsText;
    private TextView originalPriceText;
    private TextView priceText;
    private TextView serialNumberText;
    private TextView categoriesText;
    private TextView subscriptText;
    private TextView customServiceText;
    private TextView remarkText;
    private TextView obviousSeqText;
    private TextView stockControlText;
    private TextView stockText;
    private TextView multiSpecText;
    private TextView integralExchangePermitText;
    private TextView freightIdText;
    private TextView obviousText;
    private TextView bannerText;
    private TextView onlineTimeText;
    private TextView expireTimeText;
    private TextView timeModifyButton;
    private TextView introductionEditorButton;
    private TextView otherEditorButton;

    /**
     * Rebuilt on every showProduct call with the product's current picture list.
     */
    private ProductImageAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        productId = getIntent().getStringExtra("productId");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Views must be bound before the fetch starts, because showProduct writes into them when
        // the callback fires.
        initViews();
        if (productId != null) {
            loadProduct();
        }
    }


    /**
     * 加载商品详情
     */
    private void loadProduct() {
        // The fetch runs asynchronously. The result arrives in onSuccess, which casts it to
        // Product and hands it to onProductLoaded. A failure only toasts and logs, so any product
        // shown earlier stays on screen.
        ApiManager.getInstance().getProductById(productId, new ApiManager.ResultCallback() {
            public void onProductLoaded(Product product) {
                // Stored before showProduct runs, because that method and onClick read this field
                // rather than a parameter.
                ProductDetailActivity.this.product = product;
                showProduct();
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.showToast(ProductDetailActivity.this, "访问服务器失败,请稍后再试");
                MessageUtils.logDebug("fetchProductData throwable : " + throwable.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                onProductLoaded((Product) o);
            }
        });
    }

    /**
     * 展示商品信息
     */
    private void showProduct() {
        // Glide loads the cover image into the header image view. The title appears in both the
        // header and the name row.
        Glide.with(this).load(product.getCoverIcon()).into(productPhoto);
        productTitle.setText(product.getTitle());

        picAdapter = new ProductImageAdapter(this, product.getPics());
        picsView.setAdapter(picAdapter);

        nameText.setText(product.getTitle());
        descriptionText.setText(product.getDescription());

        // Tags are joined with commas and no trailing comma, so [a, b, c] gives "a,b,c". A null or
        // empty list shows "无".
        if (product.getTags() != null && product.getTags().size() > 0) {
            String s = "";
            for (int i = 0; i < product.getTags().size(); i++) {
                if (i != (product.getTags().size() - 1)) {
                    s = s + product.getTags().get(i) + ",";
                } else {
                    s = s + product.getTags().get(i);
                }
            }
            tagsText.setText(s);
        } else {
            tagsText.setText("无");
        }

        originalPriceText.setText(MoneyFormatter.formatYuan(product.getOriginalPrice()));
        priceText.setText(MoneyFormatter.formatYuan(product.getPrice()));
        serialNumberText.setText(product.getSerialNumber());

        // Uses the same join as the tags, over category names: categories named X and Y give
        // "X,Y".
        if (product.getCategories() != null && product.getCategories().size() > 0) {
            String s = "";
            for (int i = 0; i < product.getCategories().size(); i++) {
                if (i != (product.getCategories().size() - 1)) {
                    s = s + product.getCategories().get(i).getName() + ",";
                } else {
                    s = s + product.getCategories().get(i).getName();
                }
            }
            categoriesText.setText(s);
        } else {
            categoriesText.setText("无");
        }

        // Codes 0 to 4 map to the same labels, in the same order, as the modify screen's subscript
        // picker. Any other code leaves the view's text unchanged.
        int subscript = product.getSubscript();
        if (subscript == 0) {
            subscriptText.setText("无角标");
        } else if (subscript == 1) {
            subscriptText.setText("热卖");
        } else if (subscript == 2) {
            subscriptText.setText("抢购");
        } else if (subscript == 3) {
            subscriptText.setText("推荐");
        } else if (subscript == 4) {
            subscriptText.setText("特价");
        }

        remarkText.setText(product.getRemark());
        obviousSeqText.setText(product.getObviousSeq());
        // Only a stock-control code of exactly 1 counts as enabled; 0, 2 or any other value shows
        // "停用".
        if (product.getStockControl() == 1) {
            stockControlText.setText("启用");
        } else {
            stockControlText.setText("停用");
        }

        stockText.setText(product.getStock());

        if (product.isMultiSpec()) {
            multiSpecText.setText("启用");
        } else {
            multiSpecText.setText("停用");
        }

        if (!product.isIntegralExchangePermit()) {
            integralExchangePermitText.setText("停用");
        } else {
            integralExchangePermitText.setText("启用");
        }
        freightIdText.setText(product.getFreightId());

        if (product.isObvious()) {
            obviousText.setText("启用");
        } else {
            obviousText.setText("停用");
        }
        if (product.isBanner()) {
            bannerText.setText("启用");
        } else {
            bannerText.setText("停用");
        }
        // Times arrive as strings of epoch milliseconds, are parsed to long and are formatted as
        // yyyy-MM-dd HH:mm:ss. A string that is not a whole number makes Long.parseLong throw
        // NumberFormatException.
        onlineTimeText.setText(dateFormat.format(new Date(Long.parseLong(product.getOnlineTime()))));
        expireTimeText.setText(dateFormat.format(new Date(Long.parseLong(product.getExpireTime()))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return from any activity started for a result, whatever the request or result
        // code, so changes saved in any editor are refetched and redrawn.
        loadProduct();
    }

    @Override
    public void onClick(View view) {
        // The editors need the loaded product: until it has loaded their buttons do nothing.
        if (product == null && view.getId() != R.id.right && view.getId() != R.id.back) {
            return;
        }
        switch (view.getId()) {
            case R.id.right:
                // The comment screen receives only the id, so it can open before the product has
                // loaded.
                Intent commentIntent = new Intent(this, CommentActivity.class);
                commentIntent.putExtra("productId", productId);
                startActivity(commentIntent);
                break;
            case R.id.back:
                setResult(Constant.RESULT_ACTIVITY_CODE_2);
                finish();
                break;
            case R.id.product_info:
                // The product info and introduction editors receive the whole Product, serialized
                // under "product" inside a Bundle stored as the "bundle" extra.
                // ProductDetailModifyActivity reads it back from that same path.
                Intent infoIntent = new Intent(this, ProductDetailModifyActivity.class);
                Bundle infoBundle = new Bundle();
                infoBundle.putSerializable("product", product);
                infoIntent.putExtra("bundle", infoBundle);
                startActivityForResult(infoIntent, Constant.START_ACTIVITY_CODE_1);
                break;
            case R.id.introduction_editor:
                Intent introductionIntent = new Intent(this, ProductIntroductionActivity.class);
                Bundle introductionBundle = new Bundle();
                introductionBundle.putSerializable("product", product);
                introductionIntent.putExtra("bundle", introductionBundle);
                startActivityForResult(introductionIntent, Constant.START_ACTIVITY_CODE_1);
                break;
            case R.id.other_editor:
                // This editor receives only the id, the home-page flag, the display order and the
                // banner flag, not the whole product.
                Intent otherIntent = new Intent(this, OtherEditorActivity.class);
                otherIntent.putExtra("productId", productId);
                otherIntent.putExtra("home", product.isObvious());
                otherIntent.putExtra("obviousSeq", product.getObviousSeq());
                otherIntent.putExtra("banner", product.isBanner());
                startActivityForResult(otherIntent, Constant.START_ACTIVITY_CODE_1);
                break;
            case R.id.time_modify:
                Intent timeIntent = new Intent(this, TimeModifyActivity.class);
                timeIntent.putExtra("productId", productId);
                // Times are passed as strings already formatted with the shared dateFormat, not as
                // raw milliseconds.
                timeIntent.putExtra("onlineTime", dateFormat.format(new Date(Long.parseLong(product.getOnlineTime()))));
                timeIntent.putExtra("expireTime", dateFormat.format(new Date(Long.parseLong(product.getExpireTime()))));
                startActivityForResult(timeIntent, Constant.START_ACTIVITY_CODE_1);
                break;
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("商品详情");
        // The toolbar's right-hand text view becomes the comment button and is made visible here.
        commentButton = (TextView) findViewById(R.id.right);
        commentButton.setText("评论");
        commentButton.setVisibility(View.VISIBLE);
        commentButton.setOnClickListener(this);
        productInfoButton = (TextView) findViewById(R.id.product_info);
        productInfoButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        productPhoto = (ImageView) findViewById(R.id.product_photo);
        productTitle = (TextView) findViewById(R.id.product_title);
        picsView = (MyRecyclerView) findViewById(R.id.recyclerView);
        // A horizontal layout makes the product pictures scroll side by side.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picsView.setLayoutManager(linearLayoutManager);

        nameText = (TextView) findViewById(R.id.name);
        descriptionText = (TextView) findViewById(R.id.description);
        tagsText = (TextView) findViewById(R.id.tags);
        originalPriceText = (TextView) findViewById(R.id.originalPrice);
        priceText = (TextView) findViewById(R.id.price);
        serialNumberText = (TextView) findViewById(R.id.serialNumber);
        categoriesText = (TextView) findViewById(R.id.categories);
        subscriptText = (TextView) findViewById(R.id.subscript);
        customServiceText = (TextView) findViewById(R.id.customService);
        remarkText = (TextView) findViewById(R.id.remark);
        obviousSeqText = (TextView) findViewById(R.id.obviousSeq);
        stockControlText = (TextView) findViewById(R.id.stockControl);
        stockText = (TextView) findViewById(R.id.stock);
        multiSpecText = (TextView) findViewById(R.id.multiSpec);
        integralExchangePermitText = (TextView) findViewById(R.id.integralExchangePermit);
        freightIdText = (TextView) findViewById(R.id.freightId);
        obviousText = (TextView) findViewById(R.id.obvious);
        bannerText = (TextView) findViewById(R.id.banner);
        onlineTimeText = (TextView) findViewById(R.id.onlineTime);
        expireTimeText = (TextView) findViewById(R.id.expireTime);
        timeModifyButton = (TextView) findViewById(R.id.time_modify);
        timeModifyButton.setOnClickListener(this);

        introductionEditorButton = (TextView) findViewById(R.id.introduction_editor);
        introductionEditorButton.setOnClickListener(this);
        otherEditorButton = (TextView) findViewById(R.id.other_editor);
        otherEditorButton.setOnClickListener(this);
    }
}
