/*
 * Edits a product's prices, serial number, categories, subscript, stock settings, points exchange
 * and similar fields, starting from the Product serialized into the launching intent. initViews
 * fills the form from that product and decides which rows are visible. The pickers and the
 * category screen then change the labels, the subscript code and the shared category list. On
 * save, buildUpdateParams turns the form state into a map that modifyProduct sends; on success the
 * screen sets a result and closes, and the detail screen answers that by refetching. The "启用"/"停用"
 * labels in the text views are the only record of the on/off switches, so buildUpdateParams reads
 * them back to decide what to send.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.util.MoneyFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息详情
 */
public class ProductDetailModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the product being edited; the update is sent against this id.
     */
    private String productId;
    private Product product;
    /**
     * Holds the list returned by product.getCategories(). onActivityResult clears and refills it
     * in place, and buildUpdateParams sends its ids.
     */
    private List<Category> categories;
    /**
     * Starts as the product's subscript code and becomes the picker index when the user chooses
     * one, so the picker list must stay in code order, from 0 (无角标) to 4 (特价).
     */
    private int subscript;

    private ImageView backButton;
    private TextView titleText;

    private TextView saveButton;
    private EditText originalPriceEdit;
    private EditText priceEdit;
    private EditText serialNumberEdit;
    private RelativeLayout categoriesLayout;
    private TextView categoriesText;
    private RelativeLayout subscriptLayout;
    private TextView subscriptText;
    private RelativeLayout customServiceLayout;
    private TextView customServiceText;
    private EditText remarkEdit;
    private EditText obviousSeqEdit;
    private RelativeLayout stockControlLayout;
    private TextView stockControlText;
    private EditText stockEdit;
    private RelativeLayout multiSpecLayout;
    private TextView multiSpecText;
    private RelativeLayout integralLayout;
    private TextView integralText;
    private EditText integralScaleEdit;
    private TextView moneyText;

    private LinearLayout stockCountLayout;
    private LinearLayout zkLayout;
    /**
     * Parallel to keys: editTexts[i] supplies the value for keys[i], and the first two entries are
     * the money fields that get converted to fen.
     */
    private EditText[] editTexts;
    private String[] keys;
    /**
     * Labels for the three on/off pickers, with 启用 at index 0 and 停用 at index 1. The selection
     * listeners look up labels here by index.
     */
    private ArrayList<String> switchOptions;
    private ArrayList<String> subscriptOptions;
    private OptionsPickerView subscriptPicker;
    private OptionsPickerView stockControlPicker;
    private OptionsPickerView multiSpecPicker;
    private OptionsPickerView integralPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_modify);
        // Needs the "bundle" extra holding a Serializable "product", as the detail screen sends
        // it. Without that extra, getBundleExtra returns null and this line throws
        // NullPointerException.
        product = (Product) getIntent().getBundleExtra("bundle").getSerializable("product");
        productId = product.getId();

        categories = product.getCategories();

        initViews();
    }

    /**
     * 保存商品信息
     */
    private void saveProduct() {

        // Sends the map that buildUpdateParams builds from the form as it stands at click time.
        // The reply arrives in onSuccess, which hands it to onUpdated.
        ApiManager.getInstance().modifyProduct(productId, buildUpdateParams(), new ApiManager.ResultCallback() {
            public void onUpdated(ResultModel resultModel) {
                MessageUtils.showToast(ProductDetailModifyActivity.this, "更新成功");

                // The detail screen refetches on any returned result, so setting this code before
                // finish makes it show the saved values.
                setResult(Constant.RESULT_ACTIVITY_CODE_1);
                finish();
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("updateProduct throwable : " + throwable.getMessage());

                // The failure message is parsed as JSON with an "errorMessage" field. If it is not
                // such JSON, the stack trace is printed and a general failure toast is shown.
                try {
                    JSONObject jsonObject = new JSONObject(throwable.getMessage());
                    String errorMessage = jsonObject.getString("errorMessage");
                    MessageUtils.showToast(ProductDetailModifyActivity.this, errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showToast(ProductDetailModifyActivity.this, "访问服务器失败,请稍后再试");
                }
            }

            @Override
            public void onSuccess(Object o) {
                onUpdated((ResultModel) o);
            }
        });
    }

    /**
     * Builds the update body from the trimmed, non-blank text fields by key, with money converted
     * to fen, plus the category ids, the subscript code and the switch flags. Blank or
     * whitespace-only fields are left out of the map, so they are not sent.
     */
    private Map<String, Object> buildUpdateParams() {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            if (editTexts[i].getText() == null || editTexts[i].getText().toString().trim().equals("")) {
                continue;
            }
            String value = editTexts[i].getText().toString().trim();
            // 金额特殊处理: yuan to whole fen, e.g. "19.99" gives "1999". A lone "." holds no
            // amount and is left out like a blank field.
            if (i < 2) {
                if (value.replace(".", "").equals("")) {
                    continue;
                }
                // Math.round absorbs binary floating-point error: 19.99 * 100 is
                // 1998.9999999999998, which rounds to 1999, while a plain cast would give 1998.
                value = String.valueOf(Math.round(Double.parseDouble(value) * 100));
            }
            map.put(keys[i], value);
        }

        // Category ids are parsed to Integer, so ids "3" and "12" give [3, 12]; a non-numeric id
        // throws NumberFormatException. With no categories, an empty list is still sent.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            list.add(Integer.parseInt(categories.get(i).getId()));
        }
        map.put("categoryIds", list);
        map.put("subscript", subscript);
        // stockControl is sent only while multi-spec is on, matching the form, which hides the
        // stock-control row whenever multi-spec is off.
        if (multiSpecText.getText().toString().equals("停用")) {
            map.put("multiSpec", false);
        } else {
            map.put("multiSpec", true);
            if (stockControlText.getText().toString().equals("停用")) {
                map.put("stockControl", false);
            } else {
                map.put("stockControl", true);
            }
        }

        if (integralText.getText().toString().equals("停用")) {
            map.put("integralExchangePermit", false);
        } else {
            map.put("integralExchangePermit", true);
            // The exchange scale is sent only when it holds a number (not blank or a lone ".")
            // greater than 0 and at most 100, e.g. "50". Otherwise a toast is shown and the key is
            // left out of the map.
            if (!integralScaleEdit.getText().toString().trim().replace(".", "").equals("")
                    && Float.parseFloat(integralScaleEdit.getText().toString().trim()) > 0.0f
                    && Float.parseFloat(integralScaleEdit.getText().toString().trim()) <= 100.0f) {
                map.put("integralExchangeScale", integralScaleEdit.getText().toString().trim());
            } else {
                // The toast does not stop the save: the map is still returned and sent without
                // integralExchangeScale.
                Toast.makeText(this, "必须为0-100之间", Toast.LENGTH_SHORT).show();
            }
        }
        return map;
    }

    /**
     * 为控件设置点击监听
     */
    void setClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the category screen's reply is handled, meaning request code 4 from the categories
        // click together with result code 4. Every other result is ignored.
        if (requestCode == Constant.START_ACTIVITY_CODE_4 && resultCode == Constant.RESULT_ACTIVITY_CODE_4) {
            Bundle bundle = data.getBundleExtra("bundle");

            // The chosen categories come back under "modify" inside the "bundle" extra.
            List<Category> modifiedCategories = (List<Category>) bundle.getSerializable("modify");

            // The shared list is refilled in place rather than replaced, so buildUpdateParams and
            // the next category launch see the new choice. An empty reply clears the list and
            // leaves the label as an empty string.
            categories.clear();
            String s = "";
            for (int i = 0; i < modifiedCategories.size(); i++) {
                categories.add(modifiedCategories.get(i));
                if (i != (modifiedCategories.size() - 1)) {
                    s = s + modifiedCategories.get(i).getName() + ",";
                } else {
                    s = s + modifiedCategories.get(i).getName();
                }
            }
            categoriesText.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                saveProduct();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.categories:
                Log.e("TAG",categories.size()+"");
                Intent intent = new Intent(this, CategoriesActivity.class);
                Bundle bundle = new Bundle();
                // The current list goes to the category screen under "category". The cast relies
                // on the list's runtime class being Serializable.
                bundle.putSerializable("category", (Serializable) categories);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_4);
                break;
            case R.id.subscript:
                // The listener is set again on every open, replacing the previous one. The chosen
                // index becomes both the label and the subscript code, e.g. index 2 gives "抢购" and
                // code 2.
                subscriptPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        subscriptText.setText(subscriptOptions.get(options1));
                        subscript = options1;
                    }
                });

                subscriptPicker.show();
                break;
            case R.id.stockControl:
                stockControlPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The label is the state, since buildUpdateParams later compares it with
                        // "停用". The stock count row shows only while stock control is on.
                        stockControlText.setText(switchOptions.get(options1));

                        if (stockControlText.getText().toString().equals("停用")) {
                            stockCountLayout.setVisibility(View.GONE);
                        } else {
                            stockCountLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                stockControlPicker.show();
                break;
            case R.id.multiSpec:
                multiSpecPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Turning multi-spec off hides both the stock-control and stock-count
                        // rows. Turning it on shows stock control, and shows the count row again
                        // only if stock control is also on.
                        multiSpecText.setText(switchOptions.get(options1));
                        if (multiSpecText.getText().toString().equals("停用")) {
                            stockControlLayout.setVisibility(View.GONE);
                            stockCountLayout.setVisibility(View.GONE);
                        } else {
                            stockControlLayout.setVisibility(View.VISIBLE);
                            if (stockControlText.getText().toString().equals("停用")) {
                                stockCountLayout.setVisibility(View.GONE);
                            } else {
                                stockCountLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                multiSpecPicker.show();
                break;
            case R.id.integralExchangePermit:
                integralPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // zkLayout, which holds the exchange scale, is visible only while points
                        // exchange is on.
                        integralText.setText(switchOptions.get(options1));
                        if (integralText.getText().toString().equals("停用")) {
                            zkLayout.setVisibility(View.GONE);
                        } else {
                            zkLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                integralPicker.show();
                break;
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("商品详情");

        backButton = (ImageView) findViewById(R.id.back);

        stockCountLayout = (LinearLayout) findViewById(R.id.stock_count);
        zkLayout = (LinearLayout) findViewById(R.id.zk_layout);

        originalPriceEdit = (EditText) findViewById(R.id.originalPrice);
        // Prices are shown through formatAmount, and on save they are read back as yuan and
        // converted to fen in buildUpdateParams.
        originalPriceEdit.setText(MoneyFormatter.formatAmount(product.getOriginalPrice()));

        priceEdit = (EditText) findViewById(R.id.price);
        priceEdit.setText(MoneyFormatter.formatAmount(product.getPrice()));

        serialNumberEdit = (EditText) findViewById(R.id.serialNumber);
        serialNumberEdit.setText(product.getSerialNumber());

        categoriesLayout = (RelativeLayout) findViewById(R.id.categories);
        categoriesText = (TextView) findViewById(R.id.category);
        // Category names are joined with commas, so names X and Y give "X,Y". With no categories
        // the layout's default text remains.
        if (categories != null && categories.size() > 0) {
            String s = "";
            for (int i = 0; i < product.getCategories().size(); i++) {
                if (i != (product.getCategories().size() - 1)) {
                    s = s + product.getCategories().get(i).getName() + ",";
                } else {
                    s = s + product.getCategories().get(i).getName();
                }
            }
            categoriesText.setText(s);
        }

        subscriptLayout = (RelativeLayout) findViewById(R.id.subscript);
        subscriptText = (TextView) findViewById(R.id.subscripts);

        subscript = product.getSubscript();
        // Uses the same code-to-label mapping, 0 to 4, as the subscript picker list built below.
        // Other codes keep the layout text, and the code itself is still sent unchanged.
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

        customServiceLayout = (RelativeLayout) findViewById(R.id.customService);
        customServiceText = (TextView) findViewById(R.id.customServices);

        remarkEdit = (EditText) findViewById(R.id.remark);
        remarkEdit.setText(product.getRemark());

        obviousSeqEdit = (EditText) findViewById(R.id.obviousSeq);
        obviousSeqEdit.setText(product.getObviousSeq());

        stockControlLayout = (RelativeLayout) findViewById(R.id.stockControl);
        stockControlText = (TextView) findViewById(R.id.stockControls);
        // Stock control is handled first, with code 1 showing the count row. The multi-spec block
        // after it may hide that row again, so this order must be kept for the visible rows to
        // match both flags.
        if (product.getStockControl() == 1) {
            stockControlText.setText("启用");
            stockCountLayout.setVisibility(View.VISIBLE);
        } else {
            stockControlText.setText("停用");
            stockCountLayout.setVisibility(View.GONE);
        }

        stockEdit = (EditText) findViewById(R.id.stock);
        stockEdit.setText(product.getStock());

        multiSpecLayout = (RelativeLayout) findViewById(R.id.multiSpec);
        multiSpecText = (TextView) findViewById(R.id.multiSpecs);
        if (product.isMultiSpec()) {
            multiSpecText.setText("启用");
            stockControlLayout.setVisibility(View.VISIBLE);
        } else {
            multiSpecText.setText("停用");
            stockControlLayout.setVisibility(View.GONE);
            stockCountLayout.setVisibility(View.GONE);
        }

        integralLayout = (RelativeLayout) findViewById(R.id.integralExchangePermit);
        integralText = (TextView) findViewById(R.id.integralExchangePermits);

        if (!product.isIntegralExchangePermit()) {
            integralText.setText("停用");
            zkLayout.setVisibility(View.GONE);
        } else {
            integralText.setText("启用");
            zkLayout.setVisibility(View.VISIBLE);
        }

        integralScaleEdit = (EditText) findViewById(R.id.integralExchangeScale);
        integralScaleEdit.setText(product.getIntegralExchangeScale());

        moneyText = (TextView) findViewById(R.id.money);

        // Preview of price times the exchange scale. The listener below recomputes it on each
        // edit, but an empty field, or a lone ".", leaves the last preview in place.
        moneyText.setText(MoneyFormatter.multiplyAndFormat(product.getPrice(), product.getIntegralExchangeScale()));
        integralScaleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().replace(".", "").equals("")) {
                    moneyText.setText(MoneyFormatter.multiplyAndFormat(product.getPrice(), s.toString()));
                }
            }
        });

        saveButton = (TextView) findViewById(R.id.save);
        // Every clickable row and button routes to onClick. The row layouts, not the text views
        // inside them, carry the ids that onClick switches on.
        setClickListeners(categoriesLayout, subscriptLayout, customServiceLayout,
                stockControlLayout, multiSpecLayout, integralLayout, saveButton, backButton);

        // Order matters here: indexes 0 and 1 must be the price fields, because buildUpdateParams
        // converts only those to fen.
        editTexts = new EditText[]{originalPriceEdit, priceEdit, serialNumberEdit, remarkEdit, obviousSeqEdit, stockEdit};
        keys = new String[]{"originalPrice", "price", "serialNumber", "remark", "obviousSeq", "stock"};

        // The pickers are only configured here; onClick attaches their selection listeners each
        // time one opens.
        subscriptPicker = new OptionsPickerView<>(this);

        subscriptOptions = new ArrayList<>();
        subscriptOptions.add("无角标");
        subscriptOptions.add("热卖");
        subscriptOptions.add("抢购");
        subscriptOptions.add("推荐");
        subscriptOptions.add("特价");

        subscriptPicker.setPicker(subscriptOptions);
        subscriptPicker.setCyclic(false);
        subscriptPicker.setCancelable(true);

        stockControlPicker = new OptionsPickerView<>(this);
        switchOptions = new ArrayList<>();
        switchOptions.add("启用");
        switchOptions.add("停用");

        stockControlPicker.setPicker(switchOptions);
        stockControlPicker.setCyclic(false);
        stockControlPicker.setCancelable(true);

        multiSpecPicker = new OptionsPickerView<>(this);
        // switchOptions is rebuilt for each picker, and the last list stays in the field for the
        // listeners. Each list holds 启用 then 停用, so an index maps to the same label whichever
        // picker fired.
        switchOptions = new ArrayList<>();
        switchOptions.add("启用");
        switchOptions.add("停用");

        multiSpecPicker.setPicker(switchOptions);
        multiSpecPicker.setCyclic(false);
        multiSpecPicker.setCancelable(true);

        integralPicker = new OptionsPickerView<>(this);
        switchOptions = new ArrayList<>();
        switchOptions.add("启用");
        switchOptions.add("停用");

        integralPicker.setPicker(switchOptions);
        integralPicker.setCyclic(false);
        integralPicker.setCancelable(true);
    }
}
