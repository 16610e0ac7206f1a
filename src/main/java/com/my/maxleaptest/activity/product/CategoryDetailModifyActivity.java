/*
 * Edits an existing category received through the intent and sends the changed fields to the
 * server. onCreate reads the category, fills the views from it, and sets up one two-option picker
 * that all four switch rows share. Tapping the photo gets a storage permission, then a camera or
 * gallery choice; onActivityResult saves the chosen image under a new name and uploadIcon uploads
 * it, keeping the returned UploadPhoto. saveCategory then builds the request map from the edit
 * fields, the valid flag, the four switch labels and that UploadPhoto. On success it sets a result
 * code and finishes.
 */
package com.my.maxleaptest.activity.product;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.UploadPhoto;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.net.ApiManager.ResultCallback;
import com.my.maxleaptest.util.ImageUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailModifyActivity extends BaseActivity {
    private ImageView backView;
    private TextView titleView;

    private TextView saveView;

    /**
     * Deserialized from the intent in onCreate. initViews reads it throughout, so it must be set
     * before initViews runs.
     */
    private Category category;
    /**
     * Id of the category being edited; the target of modifyCategory in saveCategory.
     */
    private String categoryId;

    private ImageView photoView;
    private EditText nameEdit, seqEdit, descriptionEdit, remarkEdit;
    private CheckBox validCheckBox;
    /**
     * Mirrors the checkbox through its change listener and is sent as "valid" on save. It starts
     * from category.valid, so an untouched checkbox saves the original value.
     */
    private boolean valid;
    /**
     * These labels hold the four switch states as text. saveCategory turns the first option text
     * into true and any other text into false.
     */
    private TextView recommendView, allCategoryView, onSaleView, bannerView;
    private RelativeLayout recommendLayout, allCategoryLayout, onSaleLayout, bannerLayout;

    /**
     * Result of the last successful upload; null until one succeeds. While null or without a url,
     * saveCategory puts no "icon" key in the request.
     */
    private UploadPhoto uploadPhoto;

    /**
     * Replaced with a new timestamped name on each camera or gallery result. The same name is used
     * for the saved file and for the upload.
     */
    private String imageFileName = "";

    /**
     * One picker instance shared by the four switch rows. onClick swaps in a row-specific listener
     * before each show.
     */
    private OptionsPickerView picker;
    /**
     * Index 0 is the first option (启用) and index 1 is the second (停用); onOptionsSelect receives
     * one of these indices.
     */
    private ArrayList<String> options;

    private void uploadIcon(String fileName, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        ApiManager.getInstance().uploadFile(fileName, requestBody, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((UploadPhoto) result);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("uploadIcon throwable : " + throwable.getMessage());
                MessageUtils.showToast(CategoryDetailModifyActivity.this, "上传图片失败");
            }

            // Stores the upload result for saveCategory and shows the new image, with the
            // placeholder drawn while it loads.
            public void handleSuccess(final UploadPhoto model) {
                MessageUtils.showToast(CategoryDetailModifyActivity.this, "上传图片成功");
                uploadPhoto = model;
                Log.e("TAG", uploadPhoto.url);
                Glide.with(CategoryDetailModifyActivity.this).load("http://" + uploadPhoto.url).placeholder(R.mipmap.def_item)
                        .into(photoView);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail_modify);

        // The launching intent must carry a "bundle" extra holding a Serializable "category".
        // Neither the bundle nor the category is null-checked before use.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        category = (Category) bundle.getSerializable("category");
        categoryId = category.getId();

        initViews();

        // The picker is not cyclic and can be cancelled; cancelling calls no listener, so the
        // tapped label keeps its text.
        picker = new OptionsPickerView(this);
        options = new ArrayList<>();
        options.add("启用");
        options.add("停用");
        picker.setPicker(options);
        picker.setCyclic(false);
        picker.setCancelable(true);
    }

    private void initViews() {
        // initialize views
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("商品分类管理详情");
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.photo);
        photoView.setOnClickListener(this);

        String url = category.getIcon();
        if (url == null || url.startsWith("http"))
            Glide.with(this).load(category.getIcon()).into(photoView);
        else
            Glide.with(this).load("http://" + category.getIcon()).into(photoView);

        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setText(category.getName());
        seqEdit = (EditText) findViewById(R.id.seq);
        seqEdit.setText(category.getSeq());
        descriptionEdit = (EditText) findViewById(R.id.description);
        descriptionEdit.setText(category.getDescription());
        remarkEdit = (EditText) findViewById(R.id.remark);
        remarkEdit.setText(category.getRemark());
        validCheckBox = (CheckBox) findViewById(R.id.checkbox);
        validCheckBox.setChecked(category.valid);
        valid = category.valid;
        validCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                valid = isChecked;
            }
        });
        // Each flag shows the first option text when true and the second when false; saveCategory
        // reverses this mapping.
        recommendView = (TextView) findViewById(R.id.recommend);
        if (category.recommend) {
            recommendView.setText("启用");
        } else {
            recommendView.setText("停用");
        }
        allCategoryView = (TextView) findViewById(R.id.allCategory);
        if (category.allCategory) {
            allCategoryView.setText("启用");
        } else {
            allCategoryView.setText("停用");
        }
        onSaleView = (TextView) findViewById(R.id.onSale);
        if (category.onSale) {
            onSaleView.setText("启用");
        } else {
            onSaleView.setText("停用");
        }
        bannerView = (TextView) findViewById(R.id.banner);
        if (category.banner) {
            bannerView.setText("启用");
        } else {
            bannerView.setText("停用");
        }

        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_layout);
        allCategoryLayout = (RelativeLayout) findViewById(R.id.allCategory_layout);
        onSaleLayout = (RelativeLayout) findViewById(R.id.onSale_layout);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        // All four rows route to onClick, which tells them apart by view id.
        recommendLayout.setOnClickListener(this);
        allCategoryLayout.setOnClickListener(this);
        onSaleLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.save);
        saveView.setOnClickListener(this);
    }

    /**
     * Item 0 launches the camera and item 1 the gallery. On API 23 and up, a missing CAMERA
     * permission is requested with code 77 and the method returns; onRequestPermissionsResult
     * launches the capture once it is granted. The camera writes the full image to image.png in
     * the external storage root, which onActivityResult reads back.
     */
    private void showPhotoChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择").setItems(new String[]{"拍摄", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(CategoryDetailModifyActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(CategoryDetailModifyActivity.this, new String[]{Manifest.permission.CAMERA}, 77);
                                return;
                            }
                        }
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")));
                        startActivityForResult(captureIntent, Constant.START_ACTIVITY_CODE_17);
                        break;

                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, Constant.START_ACTIVITY_CODE_18);
                        break;

                    default:
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * A name is required: if the trimmed name is empty, nothing is sent and no message is shown.
     * The seq, description and remark fields are sent only when non-empty, so a cleared field is
     * left out rather than sent empty. valid and the four switch flags are always sent.
     */
    private void saveCategory() {
        Map<String, Object> map = new HashMap<>();

        if (!nameEdit.getText().toString().trim().equals("")) {
            map.put("name", nameEdit.getText().toString().trim());
            if (uploadPhoto != null) {
                if (uploadPhoto.url != null) {
                    if (!uploadPhoto.url.equals("")) {
                        if (uploadPhoto.url.startsWith("http"))
                            map.put("icon", uploadPhoto.url);
                        else
                            map.put("icon", "https://" + uploadPhoto.url);
                    }
                }
            }

            if (!seqEdit.getText().toString().trim().equals("")) {
                map.put("seq", seqEdit.getText().toString().trim());
            }
            if (!descriptionEdit.getText().toString().trim().equals("")) {
                map.put("description", descriptionEdit.getText().toString().trim());
            }
            if (!remarkEdit.getText().toString().trim().equals("")) {
                map.put("remark", remarkEdit.getText().toString().trim());
            }
            map.put("valid", valid);

            // A label equal to the first option text becomes true; any other text becomes false.
            if (recommendView.getText().toString().trim().equals("启用"))
                map.put("recommend", true);
            else map.put("recommend", false);
            if (allCategoryView.getText().toString().trim().equals("启用"))
                map.put("allCategory", true);
            else map.put("allCategory", false);
            if (onSaleView.getText().toString().trim().equals("启用"))
                map.put("onSale", true);
            else map.put("onSale", false);
            if (bannerView.getText().toString().trim().equals("启用"))
                map.put("banner", true);
            else map.put("banner", false);

            // On success the activity returns RESULT_ACTIVITY_CODE_5 to its caller and closes.
            ApiManager.getInstance().modifyCategory(categoryId, map, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleSuccess((ResultModel) result);
                }

                @Override
                public void onFail(Throwable throwable) {
                    // The failure message is parsed as JSON with an errorMessage field. If it is
                    // not such JSON, only the stack trace is printed and no toast is shown.
                    try {
                        String msg = new JSONObject(throwable.getMessage()).getString("errorMessage");
                        MessageUtils.showToast(CategoryDetailModifyActivity.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void handleSuccess(ResultModel model) {
                    Toast.makeText(CategoryDetailModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    setResult(Constant.RESULT_ACTIVITY_CODE_5);
                    finish();
                }
            });
        }
    }

    /**
     * The quoted IMG is literal text, followed by an 8-digit date, an underscore, a 6-digit
     * 24-hour time and .png. Two calls within the same second give the same name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".png";
    }

    /**
     * Each axis is scaled by its own factor, so the aspect ratio can change. For example, 1000x800
     * to 500x400 gives factors of 0.5 and 0.5. Filtering is on, and the original bitmap is left as
     * it was.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * A file-scheme uri yields its path directly. Any other uri is queried for the DATA column and
     * the first row is used. The result is null when the intent has no uri or the query returns no
     * row, and the cursor is closed in finally even if the query throws.
     */
    public String getImagePath(Intent data) {
        String filePath = null;

        Uri uri = data.getData();
        if (uri == null) return null;
        if (uri.getScheme().equals("file"))
            filePath = uri.getPath();
        else {
            ContentResolver resolver = this.getContentResolver();
            Cursor cursor = null;

            try {
                cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: once a photo is taken, it is read back from the fixed file, halved in
        // each dimension, saved under a new timestamped name, and uploaded under that same name.
        if (requestCode == Constant.START_ACTIVITY_CODE_17 && resultCode == RESULT_OK) {
            // The new name is assigned before decoding, so it changes even if decoding then fails.
            imageFileName = createImageFileName();
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(
                    Environment.getExternalStorageDirectory() + "/image.png");

            // If decoding gives null, nothing is saved or uploaded and nothing is logged.
            if (bitmap != null) {
                // Integer division halves each side: a 4000x3000 photo becomes 2000x1500, and an
                // odd width such as 3001 becomes 1500.
                bitmap = scaleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                File file = null;

                // Save failures are caught here, leaving file null, which the check below reports
                // in the log.
                try {
                    file = ImageUtils.saveBitmap(bitmap, imageFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file != null)
                    uploadIcon(imageFileName, file);
                else
                    Log.e("TAG", "图片为空");
            }
        }

        // Unlike the camera branch, resultCode is not checked here; only a non-null data intent is
        // required.
        if (requestCode == Constant.START_ACTIVITY_CODE_18) {
            if (data != null) {
                imageFileName = createImageFileName();

                String[] proj = {MediaStore.Images.Media.DATA};
                // loadInBackground is called directly, so the query runs synchronously on this
                // thread. getImagePath is used only when no cursor comes back.
                CursorLoader loader = new CursorLoader(this, data.getData(), proj,
                        null, null, null);
                Cursor cursor = loader.loadInBackground();

                String path;
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The path is null when the cursor has no row.
                    path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    cursor.close();
                } else {
                    path = getImagePath(data);
                }

                // Gallery images are not halved like camera photos. A null bitmap still reaches
                // saveBitmap, and any exception it throws is caught below.
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(path);

                File file = null;

                try {
                    file = ImageUtils.saveBitmap(bitmap, imageFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file != null)
                    uploadIcon(imageFileName, file);
                else
                    Log.e("TAG", "图片为空");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // On API 16 and up, READ_EXTERNAL_STORAGE is requested first with code 101, and the
            // chooser opens only once it is granted. The camera path can therefore ask for two
            // permissions in turn.
            case R.id.photo:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        return;
                    }
                }
                showPhotoChooser();
                break;

            // Each row replaces the shared picker's single listener just before showing it, so a
            // selection writes only to the row tapped last. options1 indexes into options.
            case R.id.recommend_layout:
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        recommendView.setText(options.get(options1));
                    }
                });
                picker.show();
                break;

            case R.id.allCategory_layout:
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        allCategoryView.setText(options.get(options1));
                    }
                });
                picker.show();
                break;

            case R.id.onSale_layout:
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        onSaleView.setText(options.get(options1));
                    }
                });
                picker.show();
                break;

            case R.id.banner_layout:
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bannerView.setText(options.get(options1));
                    }
                });
                picker.show();
                break;

            case R.id.save:
                saveCategory();
                break;

            default:
                break;
        }
    }

    /**
     * Code 77 relaunches the camera capture with the same output file and request code as
     * showPhotoChooser. Code 101 opens the chooser. A denial does nothing in either case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 77:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")));
                    startActivityForResult(captureIntent, Constant.START_ACTIVITY_CODE_17);
                }
                break;

            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoChooser();
                }

            default:
                break;
        }
    }
}
