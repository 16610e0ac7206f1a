/*
 * Lets the user choose one or more categories and returns them to the caller. onCreate reads the
 * current selection from the incoming bundle, binds the views and calls loadCategories. The fetch
 * fills an adapter and the position-keyed checkedStates map, marking positions whose names match
 * the incoming selection. Row taps flip a row's control image and its entry in checkedStates. Save
 * collects the checked positions and returns them under "modify" with RESULT_ACTIVITY_CODE_4.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.adapter.CategoryAdapter;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton;
    private MyListView listView;
    private CategoryAdapter adapter;
    /**
     * The fetched list; its indexes are the adapter positions and the keys of checkedStates.
     */
    private List<Category> categories;
    /**
     * Taken from the launching intent and dereferenced in onCreate, so the caller must always
     * supply it.
     */
    private List<Category> selectedCategories;
    // Checked state per list position; each screen starts with none
    public Map<Integer, Boolean> checkedStates = new HashMap<>();
    private List<Category> modifiedCategories;
    private TextView saveButton;

    /**
     * On a non-empty result it installs the adapter and rebuilds checkedStates; an empty result or
     * a failure leaves the list without an adapter and checkedStates empty.
     */
    private void loadCategories() {
        ApiManager.getInstance().getCategory("", 0, 10000, "-createdAt", new ApiManager.ResultCallback<ResultModel<Category>>() {
            @Override
            public void onSuccess(ResultModel<Category> result) {
                categories = result.results;
                if (categories != null && categories.size() > 0) {
                    adapter = new CategoryAdapter(CategoriesActivity.this, categories, selectedCategories);
                    listView.setAdapter(adapter);
                    // Every position gets a false entry first, so the Boolean lookups in the
                    // matching loop and on save never unbox a missing value.
                    for (int i = 0; i < categories.size(); i++) {
                        checkedStates.put(i, false);
                    }
                    // Matches by name and marks only the first position with that name. For
                    // example, with selected [A] and fetched [B, A], position 0 stays false and
                    // position 1 becomes true, then the inner loop stops. The else branch only
                    // writes false where false already is.
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        for (int j = 0; j < categories.size(); j++) {
                            if (categories.get(j).getName().equals(selectedCategories.get(i).getName())) {
                                checkedStates.put(j, true);
                                break;
                            } else {
                                if (!checkedStates.get(j)) {
                                    checkedStates.put(j, false);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("fetchCategoryData throwable : " + throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Needs at least one checked position, which also makes a save before loading
                // finish show the toast. The loop reads keys 0 to size-1, which relies on the
                // contiguous keys written by loadCategories.
                if (checkedStates.containsValue(true)) {
                    for (int i = 0; i < checkedStates.size(); i++) {
                        Log.e("TAG", checkedStates.get(i) + " = i");
                        if (checkedStates.get(i)) {
                            modifiedCategories.add(categories.get(i));
                        }
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast relies on modifiedCategories being the ArrayList created in
                    // onCreate.
                    bundle.putSerializable("modify", (Serializable) modifiedCategories);
                    intent.putExtra("bundle", bundle);
                    setResult(Constant.RESULT_ACTIVITY_CODE_4, intent);
                    finish();
                } else {
                    Toast.makeText(this, "至少选择一种类型", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_categories);
        // Expects a "bundle" extra holding a "category" list; without it this line fails before
        // the screen is set up.
        selectedCategories = (List<Category>) getIntent().getBundleExtra("bundle").getSerializable("category");
        Log.e("TAG", selectedCategories.size() + "  =.=");
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("所属分类");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView = (MyListView) findViewById(R.id.listView);
        // A row counts as selected when its control image is visible; each tap flips that image
        // and records the new state for its position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.control);
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setVisibility(View.GONE);
                    checkedStates.put(position, false);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    checkedStates.put(position, true);
                }
            }
        });
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        modifiedCategories = new ArrayList<>();

        loadCategories();
    }
}
