/*
 * Lets the user tick tags from the server's tag list and returns the ticked names to the caller.
 * onCreate reads the names already chosen, wires the header buttons and the row toggle, then calls
 * loadTags. loadTags builds the adapter and seeds tagSelections, with a row set true when its tag
 * name equals a received name. Row taps flip both a row icon and the row's entry in tagSelections.
 * Save collects the names of rows marked true and returns them under "modify" with
 * RESULT_ACTIVITY_CODE_19.
 */
package com.my.maxleaptest.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.adapter.TagAdapter;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.Tag;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsActivity extends BaseActivity {
    private TextView titleView, saveButton;
    private ImageView backButton;
    private List<Tag> tags;
    private MyListView tagListView;
    private TagAdapter tagAdapter;
    // Selection state of each tag, keyed by its list position; each screen starts with none
    public Map<Integer, Boolean> tagSelections = new HashMap<>();
    /**
     * Names received from the caller; never null after onCreate.
     */
    private List<String> selectedTags;
    /**
     * Filled only on save, in list order, and returned as the result.
     */
    private List<String> selectedNames;

    private void loadTags() {
        ApiManager.getInstance().getTags(0, 10000,
                new ApiManager.ResultCallback<ResultModel<Tag>>() {

                    @Override
                    public void onSuccess(ResultModel<Tag> resultModel) {
                        // The result's list replaces tags; when it is null, no adapter is set and
                        // tagSelections stays empty.
                        tags = resultModel.results;
                        if (tags != null) {
                            tagAdapter = new TagAdapter(TagsActivity.this, tags, selectedTags);
                            tagListView.setAdapter(tagAdapter);
                            // Every index from 0 to size-1 gets an entry first, so the unboxing
                            // reads in the loops below and in onClick never meet a missing key.
                            for (int i = 0; i < tags.size(); i++) {
                                tagSelections.put(i, false);
                            }
                            // For each received name, the first tag with an equal name is marked
                            // true; e.g. tags [A,B,C] with selectedTags ["C"] gives {0:false,
                            // 1:false, 2:true}. A received name that matches no loaded tag marks
                            // nothing and so is not returned on save.
                            for (int j = 0; j < selectedTags.size(); j++) {
                                for (int i = 0; i < tags.size(); i++) {
                                    if (tags.get(i).name.equals(selectedTags.get(j))) {
                                        tagSelections.put(i, true);
                                        break;
                                    } else {
                                        if (!tagSelections.get(i)) {
                                            tagSelections.put(i, false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        MessageUtils.logDebug("fetchTagData throwable : " + e.getMessage());
                        MessageUtils.showToast(TagsActivity.this, "获取标签失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // With nothing marked, including when the load failed and the map is empty, save
                // only shows a toast and the screen stays open.
                if (tagSelections.containsValue(true)) {
                    // Walks indices 0..size-1, so names come back in the server's list order, not
                    // the order they were tapped.
                    for (int i = 0; i < tagSelections.size(); i++) {
                        if (tagSelections.get(i)) {
                            selectedNames.add(tags.get(i).name);
                        }
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("modify", (Serializable) selectedNames);
                    intent.putExtra("bundle", bundle);
                    setResult(Constant.RESULT_ACTIVITY_CODE_19, intent);
                    finish();
                } else {
                    Toast.makeText(TagsActivity.this, "至少选择一种类型", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        selectedTags = (List<String>) bundle.getSerializable("tags");
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("标签");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        selectedNames = new ArrayList<>();
        tagListView = (MyListView) findViewById(R.id.listView);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle goes by the icon's current visibility, so tagSelections stays in step
                // only while the icon is visible on exactly the rows marked true.
                ImageView control = (ImageView) view.findViewById(R.id.control);
                if (control.getVisibility() == View.VISIBLE) {
                    control.setVisibility(View.GONE);
                    tagSelections.put(position, false);
                } else {
                    control.setVisibility(View.VISIBLE);
                    tagSelections.put(position, true);
                }
            }
        });

        // Runs last, once the list view and its click listener exist, because the success callback
        // sets the adapter on tagListView.
        loadTags();
    }
}
