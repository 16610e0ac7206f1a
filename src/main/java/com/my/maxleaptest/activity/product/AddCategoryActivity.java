/*
 * Shows a form for creating a product category and posts it through ApiManager.addProductType. An
 * icon comes from the camera or the gallery after runtime permission checks, arriving in
 * onActivityResult. There it is decoded, saved under a timestamped file name and passed to
 * uploadIcon, whose success callback stores the UploadPhoto that submit later reads. Four rows
 * open OptionsPickerViews that write "停用" or "启用" into their text views, and submit turns those
 * texts back into booleans. A save sends nothing unless a name is entered and an upload has
 * succeeded. Both permission requests resume the interrupted step in onRequestPermissionsResult.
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.UploadPhoto;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.ImageUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleName;
    private ImageView backButton;
    private ImageView cameraButton;
    private EditText nameEditText;
    private EditText seqEditText;
    private EditText descriptionEditText;
    private EditText remarkEditText;
    private RelativeLayout recommendLayout;
    private RelativeLayout allCategoryLayout;
    private RelativeLayout onSaleLayout;
    private RelativeLayout bannerLayout;
    private TextView recommendText;
    private TextView allCategoryText;
    private TextView onSaleText;
    private TextView bannerText;
    private CheckBox validCheckBox;
    private OptionsPickerView recommendPicker;
    private OptionsPickerView allCategoryPicker;
    private OptionsPickerView onSalePicker;
    private OptionsPickerView bannerPicker;
    private ArrayList<String> statusOptions;
    private TextView saveButton;
    /**
     * Null until an upload succeeds, and replaced on each later success; submit sends nothing
     * while this or its url is null or empty.
     */
    private UploadPhoto uploadedPhoto;
    /**
     * Mirrors the checkbox only once its listener fires, so it starts as true whatever state the
     * layout gives the checkbox.
     */
    private boolean valid = true;
    private Random random = new Random(999999999L);
    /**
     * Reassigned to a fresh timestamped name on every camera or gallery result, then used both as
     * the saved file's name and as the upload's file name.
     */
    private String photoFileName = "";

    private void uploadIcon(String fileName, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        ApiManager.getInstance().uploadFile(fileName, requestBody, new ApiManager.ResultCallback<UploadPhoto>() {
            @Override
            public void onSuccess(UploadPhoto result) {
                uploadedPhoto = result;
                Log.e("TAG", uploadedPhoto.url);
                Glide.with(AddCategoryActivity.this).load("https://" + uploadedPhoto.url).placeholder(R.mipmap.def_item).into(cameraButton);
            }

            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("uploadIcon throwable : " + throwable.getMessage());
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     * Clicks on back, camera, save and the four rows all route to onClick below.
     */
    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("商品分类管理详情");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.edit_text1);
        seqEditText = (EditText) findViewById(R.id.edit_text2);
        descriptionEditText = (EditText) findViewById(R.id.edit_text3);
        remarkEditText = (EditText) findViewById(R.id.edit_text4);
        recommendLayout = (RelativeLayout) findViewById(R.id.layout_1);
        allCategoryLayout = (RelativeLayout) findViewById(R.id.layout_2);
        onSaleLayout = (RelativeLayout) findViewById(R.id.layout_3);
        bannerLayout = (RelativeLayout) findViewById(R.id.layout_4);
        recommendLayout.setOnClickListener(this);
        allCategoryLayout.setOnClickListener(this);
        onSaleLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        recommendText = (TextView) findViewById(R.id.yes_no_1);
        allCategoryText = (TextView) findViewById(R.id.yes_no_2);
        onSaleText = (TextView) findViewById(R.id.yes_no_3);
        bannerText = (TextView) findViewById(R.id.yes_no_4);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        validCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Keeps valid in step with the checkbox; submit reads valid, not the checkbox itself.
        validCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                valid = isChecked;
            }
        });
        // The order matters: index 0 is "停用" and index 1 is "启用", and a picker's selected index is
        // used directly on this list. Picking index 1 writes "启用", which submit turns into true.
        statusOptions = new ArrayList<>();
        statusOptions.add("停用");
        statusOptions.add("启用");
        // The four pickers share one option list, do not wrap around and can be dismissed; their
        // selection listeners are attached in onClick each time a row is tapped.
        recommendPicker = new OptionsPickerView(AddCategoryActivity.this);
        recommendPicker.setPicker(statusOptions);
        recommendPicker.setCyclic(false);
        recommendPicker.setCancelable(true);
        allCategoryPicker = new OptionsPickerView(AddCategoryActivity.this);
        allCategoryPicker.setPicker(statusOptions);
        allCategoryPicker.setCyclic(false);
        allCategoryPicker.setCancelable(true);
        onSalePicker = new OptionsPickerView(AddCategoryActivity.this);
        onSalePicker.setPicker(statusOptions);
        onSalePicker.setCyclic(false);
        onSalePicker.setCancelable(true);
        bannerPicker = new OptionsPickerView(AddCategoryActivity.this);
        bannerPicker.setPicker(statusOptions);
        bannerPicker.setCyclic(false);
        bannerPicker.setCancelable(true);
    }

    /**
     * Offers two sources: item 0 starts a camera capture and item 1 a gallery pick, each with its
     * own request code that onActivityResult tells apart.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setItems(new String[]{"拍摄", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 拍摄
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(AddCategoryActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(
                                                AddCategoryActivity.this, new String[]{
                                                        Manifest.permission.CAMERA
                                                }, 77);
                                        return;
                                    }
                                }
                                // The capture is written to a fixed image.png in external storage,
                                // which the camera branch of onActivityResult reads back; each
                                // capture overwrites the previous one.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")));
                                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_6);
                                break;
                            case 1:
                                // 相册
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(pickIntent, Constant.START_ACTIVITY_CODE_7);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends nothing and shows nothing if the trimmed name is empty or no icon url has been
     * uploaded. Otherwise it builds the request map with name and icon, adds seq, description and
     * remark only when non-empty after trimming, and always adds the four flags.
     */
    private void submit() {
        Map<String, Object> map = new HashMap<>();
        if (nameEditText.getText().toString().trim().equals("")) {
        } else {
            map.put("name", nameEditText.getText().toString().trim());
            if (uploadedPhoto == null || uploadedPhoto.url == null || uploadedPhoto.url.equals("")) {
            } else {
                if (uploadedPhoto.url.startsWith("http")) {
                    map.put("icon", uploadedPhoto.url);
                } else {
                    map.put("icon", "https://" + uploadedPhoto.url);
                }
                // seq goes to the server as the trimmed string, without being parsed as a number.
                if (!seqEditText.getText().toString().trim().equals("")) map.put("seq", seqEditText.getText().toString().trim());
                if (!descriptionEditText.getText().toString().trim().equals("")) map.put("description", descriptionEditText.getText().toString().trim());
                if (!remarkEditText.getText().toString().trim().equals("")) map.put("remark", remarkEditText.getText().toString().trim());
                // When the box is unchecked the valid key is left out of the map rather than sent
                // as false.
                if (valid) map.put("valid", true);
                // Each flag is true only when its text is exactly "启用"; any other text, including
                // whatever the layout shows before a pick, sends false.
                if (recommendText.getText().toString().trim().equals("启用")) {
                    map.put("recommend", true);
                } else map.put("recommend", false);
                if (allCategoryText.getText().toString().trim().equals("启用")) {
                    map.put("allCategory", true);
                } else map.put("allCategory", false);
                if (onSaleText.getText().toString().trim().equals("启用")) {
                    map.put("onSale", true);
                } else map.put("onSale", false);
                if (bannerText.getText().toString().trim().equals("启用")) {
                    map.put("banner", true);
                } else map.put("banner", false);
                // On success a toast is shown and RESULT_ACTIVITY_CODE_16 is returned to the
                // caller before the screen closes.
                ApiManager.getInstance().addProductType(map, new ApiManager.ResultCallback<ResultModel>() {
                    @Override
                    public void onSuccess(ResultModel result) {
                        MessageUtils.showToast(AddCategoryActivity.this, "添加成功");
                        setResult(Constant.RESULT_ACTIVITY_CODE_16);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Expects the failure message to be JSON holding an errorMessage string.
                        // If it does not parse or lacks that key, the JSONException is only
                        // printed and no toast appears.
                        try {
                            JSONObject json = new JSONObject(throwable.getMessage());
                            String message = json.getString("errorMessage");
                            MessageUtils.showToast(AddCategoryActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives a name such as IMG_ followed by eight date digits, an underscore, six time digits and
     * ".png". The quoted IMG is literal text, and two calls within the same second return the same
     * name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".png";
    }

    /**
     * Scales each axis independently to reach exactly width by height. For example, 4000x3000 to
     * 2000x1500 gives factors 0.5 and 0.5, and createBitmap applies them with filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) width / w;
        float scaleHeight = (float) height / h;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Resolves a picked image to a file path. It returns null for a missing URI, the URI's own
     * path for the file scheme, and otherwise the DATA column of the first row of a content query,
     * or null if there is no row. The cursor is closed in finally even if the read throws.
     */
    public String getImagePath(Intent data) {
        Cursor cursor = null;
        Uri uri = data.getData();
        String imagePath;
        if (null == uri) {
            imagePath = null;
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            imagePath = uri.getPath();
        } else {
            ContentResolver contentResolver = getContentResolver();
            try {
                cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    imagePath = cursor.getString(0);
                } else {
                    imagePath = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return imagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch needs RESULT_OK, so a cancelled capture never reads the stale
        // image.png. The decoded bitmap is halved on each side, for example 3000x4000 to
        // 1500x2000, before it is saved and uploaded.
        if (requestCode == Constant.START_ACTIVITY_CODE_6 && resultCode == RESULT_OK) {
            photoFileName = createImageFileName();
            Bitmap photo = ImageUtils.decodeSampledBitmap(Environment.getExternalStorageDirectory() + "/image.png");
            if (photo != null) {
                Bitmap zoomedPhoto = scaleBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);
                File photoFile = null;
                try {
                    photoFile = ImageUtils.saveBitmap(zoomedPhoto, photoFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // saveBitmap failing, by exception or by returning null, leaves photoFile null;
                // that is only logged and no upload starts.
                if (photoFile == null) {
                    Log.e("TAG", "图片为空");
                } else {
                    uploadIcon(photoFileName, photoFile);
                }
            }
        }

        // The gallery branch does not look at resultCode, so a cancelled pick is skipped only by
        // data being null.
        if (requestCode == Constant.START_ACTIVITY_CODE_7) {
            if (data != null) {
                photoFileName = createImageFileName();
                String filePathColumn[] = {MediaStore.Images.Media.DATA};
                // loadInBackground is called directly here, so the query runs on the calling
                // thread before the code goes on.
                CursorLoader cursorLoader = new CursorLoader(this, data.getData(), filePathColumn, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                String imagePath;
                // Reads the DATA column of the first row when the loader returns a cursor; with no
                // cursor it falls back to getImagePath, which handles file URIs and repeats the
                // query.
                if (cursor != null) {
                    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imagePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    cursor.close();
                } else {
                    imagePath = getImagePath(data);
                }
                Bitmap photo = ImageUtils.decodeSampledBitmap(imagePath);
                File photoFile = null;
                try {
                    photoFile = ImageUtils.saveBitmap(photo, photoFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (photoFile == null) {
                    Log.e("TAG", "图片为空");
                } else {
                    uploadIcon(photoFileName, photoFile);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker row shows its picker and then sets a fresh selection listener that writes
        // the picked label into that row's text view, replacing any listener set on an earlier
        // tap.
        switch (v.getId()) {
            case R.id.save:
                submit();
                break;
            case R.id.layout_1:
                recommendPicker.show();
                recommendPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        recommendText.setText(statusOptions.get(options1));
                    }
                });
                break;
            case R.id.layout_2:
                allCategoryPicker.show();
                allCategoryPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        allCategoryText.setText(statusOptions.get(options1));
                    }
                });
                break;
            case R.id.layout_3:
                onSalePicker.show();
                onSalePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        onSaleText.setText(statusOptions.get(options1));
                    }
                });
                break;
            case R.id.layout_4:
                bannerPicker.show();
                bannerPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bannerText.setText(statusOptions.get(options1));
                    }
                });
                break;
            case R.id.camera:
                // On API 16 and up the image button first needs storage read permission. If it is
                // missing it is requested with code 101 and the tap ends; a grant opens the source
                // dialog from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ActivityCompat.checkSelfPermission(AddCategoryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                AddCategoryActivity.this, new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                }, 101);
                        return;
                    }
                }
                showImageSourceDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initViews, which looks up views in it.
        setContentView(R.layout.activity_add_product);
        initViews();
    }

    /**
     * Codes 77 and 101 match the camera and storage requests made above. A grant resumes the
     * capture or the source dialog, while a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 77:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")));
                    startActivityForResult(intent, Constant.START_ACTIVITY_CODE_6);
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                }
                break;
            default:
                break;
        }
    }
}
