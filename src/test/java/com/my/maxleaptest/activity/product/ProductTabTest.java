/*
 * Drives the product tab of the main screen: the product list, a product's detail and its editor
 * screens, the category list, and adding or editing a category with a camera or gallery photo.
 * Screens are opened in a chain. open takes the intent the previous screen started, builds the
 * activity from it and records that intent in starts. close waits for a screen to finish, then
 * hands its result code and intent back to the opener under that same intent, so the opener sees
 * its own request returning. DeviceMediaStore answers the platform's media store call, png writes
 * image files and photoTaken writes the camera's output file. uploads and assertUploaded check
 * uploads through the log and the server's stored files.
 */
package com.my.maxleaptest.activity.product;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.fragment.ProductFragment;
import com.my.maxleaptest.fragment.product.TabFragment1;
import com.my.maxleaptest.fragment.product.TabFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.ShopServer;

import static com.my.maxleaptest.AppTestHelper.pick;
import static com.my.maxleaptest.AppTestHelper.row;
import static com.my.maxleaptest.AppTestHelper.rows;
import static com.my.maxleaptest.AppTestHelper.search;
import static com.my.maxleaptest.AppTestHelper.text;
import static com.my.maxleaptest.AppTestHelper.type;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static com.my.maxleaptest.AppTestHelper.waitForRows;
import static com.my.maxleaptest.AppTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTabTest {

    private ShopServer server;
    private Application app;
    /** The intent each screen opened by open() was started with. */
    private final Map<Activity, Intent> starts = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
        app = RuntimeEnvironment.getApplication();
        // The fragments keep themselves in static fields that outlive a test. Clearing them makes
        // the waits below hold until this test's own fragments exist, not a previous test's.
        TabFragment1.instance = null;
        TabFragment2.instance = null;
    }

    // ---- product list (商品管理)

    @Test
    public void productListPagesReloadsSearchesAndListsOrUnlists() throws Exception {
        MainActivity main = AppTestHelper.openMain();
        main.findViewById(R.id.bottom_forth).performClick();
        // The null check must come before the row count, because productList dereferences
        // TabFragment1.instance.
        waitFor(() -> TabFragment1.instance != null && rows(productList()) == 10);
        PullToRefreshListView list = productList();
        assertEquals("洗衣凝珠 52颗", text(row(list, 0), R.id.txt2));
        assertEquals("¥59.90", text(row(list, 0), R.id.txt3));

        // The second page brings two more products, 12 in all.
        TabFragment1.instance.onPullUpToRefresh(list);
        waitForRows(list, 12);
        assertEquals("红富士苹果 5斤装", text(row(list, 11), R.id.txt2));
        TabFragment1.instance.onPullDownToRefresh(list);
        waitForRows(list, 10);

        // Product 12 is off sale: its button offers 上架.
        assertEquals("上架", text(row(list, 0), R.id.txt5));
        // Row 0 is product 12. Tapping its button sets valid to true on the server, and the button
        // then reads 下架.
        row(list, 0).findViewById(R.id.txt5).performClick();
        waitFor(() -> "下架".equals(text(row(list, 0), R.id.txt5)));
        assertEquals(true, product("12").get("valid").getAsBoolean());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        search(main, R.id.search, "苹果");
        waitForRows(list, 1);
        assertEquals("红富士苹果 5斤装", text(row(list, 0), R.id.txt2));
        search(main, R.id.search, "");
        waitForRows(list, 10);

        // Position 2 is row 1 past the header; that product's id, 11, goes out as the productId
        // extra.
        list.getRefreshableView().performItemClick(row(list, 1), 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("productId"));
    }

    // ---- product detail and its editors

    @Test
    public void detailShowsTheProduct() throws Exception {
        Activity detail = detail("1");
        assertEquals("热销,包邮", text(detail, R.id.tags));
        assertEquals("新鲜水果", text(detail, R.id.categories));
        assertEquals("¥49.90", text(detail, R.id.originalPrice));
        assertEquals("¥39.90", text(detail, R.id.price));
        assertEquals("120", text(detail, R.id.stock));
        assertEquals("热卖", text(detail, R.id.subscript));
        assertEquals("启用", text(detail, R.id.stockControl));
        // The detail's recycler shows two images for product 1.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // onlineTime is stored as a string of epoch milliseconds; the expected text formats it in
        // the default time zone.
        String online = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(product("1").get("onlineTime").getAsString()));
        assertEquals(online, text(detail, R.id.onlineTime));
    }

    @Test
    public void introductionSavesTitleDescriptionAndTags() throws Exception {
        Activity detail = detail("1");
        detail.findViewById(R.id.introduction_editor).performClick();
        Activity intro = open(detail, ProductIntroductionActivity.class);
        type(intro, R.id.product_title, "富士苹果");
        type(intro, R.id.product_detail, "脆甜多汁");
        intro.findViewById(R.id.tagLayout).performClick();
        Activity tags = open(intro, TagsActivity.class);
        ListView tagList = (ListView) tags.findViewById(R.id.listView);
        // The tag list fills from the server, so the test waits for the adapter before tapping.
        waitFor(() -> tagList.getAdapter() != null);
        // Tags in server order: 新品 热销 包邮 进口 有机; 热销 and 包邮 are already chosen.
        tap(tagList, 0);
        tap(tagList, 2);
        tags.findViewById(R.id.save).performClick();
        // The chosen tags reach the introduction screen as the tag screen's result intent.
        close(tags, intro);
        assertEquals("新品,热销", text(intro, R.id.tags));
        intro.findViewById(R.id.save).performClick();
        close(intro, detail);
        waitFor(() -> "富士苹果".equals(text(detail, R.id.name)));
        assertEquals("脆甜多汁", text(detail, R.id.description));
        assertEquals("新品,热销", text(detail, R.id.tags));
        // Tags are stored as a JSON array in list order.
        assertEquals("[\"新品\",\"热销\"]", product("1").get("tags").toString());
    }

    @Test
    public void tagsAreChosenForAProductWithoutTags() throws Exception {
        // Product 9 was never tagged: it comes without a tag list.
        Activity detail = detail("9");
        detail.findViewById(R.id.introduction_editor).performClick();
        Activity intro = open(detail, ProductIntroductionActivity.class);
        intro.findViewById(R.id.tagLayout).performClick();
        Activity tags = open(intro, TagsActivity.class);
        ListView tagList = (ListView) tags.findViewById(R.id.listView);
        waitFor(() -> tagList.getAdapter() != null);
        tags.findViewById(R.id.save).performClick();
        // Saving with no tag chosen is refused with a toast, and the screen stays open.
        assertEquals("至少选择一种类型", ShadowToast.getTextOfLatestToast());
        // Position 4 is 有机, the fifth tag in server order.
        tap(tagList, 4);
        tags.findViewById(R.id.save).performClick();
        close(tags, intro);
        assertEquals("有机", text(intro, R.id.tags));
        intro.findViewById(R.id.save).performClick();
        close(intro, detail);
        assertEquals("[\"有机\"]", product("9").get("tags").toString());
        // Opened again but left without its list, the editor has nothing chosen.
        reopenLoggedOut(tags).findViewById(R.id.save).performClick();
        assertEquals("至少选择一种类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSettingsSaveObviousSequenceAndBanner() throws Exception {
        Activity detail = detail("3");
        assertEquals("停用", text(detail, R.id.obvious));
        detail.findViewById(R.id.other_editor).performClick();
        Activity other = open(detail, OtherEditorActivity.class);
        other.findViewById(R.id.layout_1).performClick();
        // Index 0 on the first row turns obvious on and shows the sequence field, which must then
        // be filled before the save is accepted.
        pick(0);
        assertEquals(View.VISIBLE, other.findViewById(R.id.seq_layout).getVisibility());
        other.findViewById(R.id.save).performClick();
        assertEquals("排序不能为空", ShadowToast.getTextOfLatestToast());
        type(other, R.id.obviousSeq, "7");
        // The value on the right of the row opens the picker too.
        other.findViewById(R.id.add_banner).performClick();
        pick(0);
        other.findViewById(R.id.save).performClick();
        close(other, detail);
        // The detail reloads after the result, so the test waits for the new sequence before
        // reading the other fields.
        waitFor(() -> "7".equals(text(detail, R.id.obviousSeq)));
        assertEquals("启用", text(detail, R.id.obvious));
        assertEquals("启用", text(detail, R.id.banner));
        JsonObject stored = product("3");
        assertEquals(true, stored.get("obvious").getAsBoolean());
        assertEquals(true, stored.get("banner").getAsBoolean());
    }

    @Test
    public void timesArePickedAndSaved() throws Exception {
        Activity detail = detail("2");
        detail.findViewById(R.id.time_modify).performClick();
        Activity times = open(detail, TimeModifyActivity.class);
        times.findViewById(R.id.onlineTime).performClick();
        // The five numbers are year, month, day, hour and minute. Month 1 shows as 01, so the
        // months here are not zero-based.
        pick(2030, 1, 2, 8, 30);
        times.findViewById(R.id.expireTime).performClick();
        pick(2031, 12, 28, 23, 59);
        times.findViewById(R.id.save).performClick();
        close(times, detail);
        waitFor(() -> "2030-01-02 08:30:00".equals(text(detail, R.id.onlineTime)));
        assertEquals("2031-12-28 23:59:00", text(detail, R.id.expireTime));
        // The stored onlineTime is the epoch milliseconds of the picked minute in the default
        // zone, with seconds at zero.
        long online = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 08:30").getTime();
        assertEquals(String.valueOf(online), product("2").get("onlineTime").getAsString());
    }

    @Test
    public void detailsSavePricesCategoriesAndSwitches() throws Exception {
        Activity detail = detail("1");
        detail.findViewById(R.id.product_info).performClick();
        Activity edit = open(detail, ProductDetailModifyActivity.class);
        type(edit, R.id.originalPrice, "59.90");
        type(edit, R.id.price, "19.99");
        type(edit, R.id.serialNumber, "SP0100");
        type(edit, R.id.remark, "新季");
        edit.findViewById(R.id.categories).performClick();
        Activity categories = open(edit, CategoriesActivity.class);
        ListView categoryList = (ListView) categories.findViewById(R.id.listView);
        waitFor(() -> categoryList.getAdapter() != null);
        // Newest first: 家居日用 休闲零食 茶饮咖啡 新鲜水果; 新鲜水果 is already chosen.
        tap(categoryList, 2);
        categories.findViewById(R.id.save).performClick();
        close(categories, edit);
        // The chosen categories are listed in the list's order.
        assertEquals("茶饮咖啡,新鲜水果", text(edit, R.id.category));
        edit.findViewById(R.id.subscript).performClick();
        // Subscript index 3 gives 推荐.
        pick(3);
        edit.findViewById(R.id.multiSpec).performClick();
        pick(0);
        // Turning multi-spec on with index 0 shows the stock control row; turning stock control
        // off with index 1 then hides the stock count.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.stockControl).getVisibility());
        edit.findViewById(R.id.stockControl).performClick();
        pick(1);
        assertEquals(View.GONE, edit.findViewById(R.id.stock_count).getVisibility());
        edit.findViewById(R.id.integralExchangePermit).performClick();
        pick(0);
        type(edit, R.id.integralExchangeScale, "50");
        edit.findViewById(R.id.save).performClick();
        close(edit, detail);
        waitFor(() -> "茶饮咖啡,新鲜水果".equals(text(detail, R.id.categories)));
        assertEquals("¥59.90", text(detail, R.id.originalPrice));
        assertEquals("¥19.99", text(detail, R.id.price));
        assertEquals("SP0100", text(detail, R.id.serialNumber));
        assertEquals("新季", text(detail, R.id.remark));
        assertEquals("推荐", text(detail, R.id.subscript));
        assertEquals("启用", text(detail, R.id.multiSpec));
        assertEquals("停用", text(detail, R.id.stockControl));
        assertEquals("启用", text(detail, R.id.integralExchangePermit));
        JsonObject stored = product("1");
        // Prices are stored in fen as integer strings, so 19.99 is stored as 1999.
        assertEquals("1999", stored.get("price").getAsString());
        assertEquals("50", stored.get("integralExchangeScale").getAsString());
        // Opened again but left without its list, the picker has nothing ticked.
        reopenLoggedOut(categories).findViewById(R.id.save).performClick();
        assertEquals("至少选择一种类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsKeepEveryFenAndLeaveOutWhatIsNoAmountOrOutsideZeroToHundred() throws Exception {
        Activity detail = detail("1");
        detail.findViewById(R.id.product_info).performClick();
        Activity edit = open(detail, ProductDetailModifyActivity.class);
        // 199999.99 must be kept to the fen, "." is no amount at all, and 150 lies outside 0 to
        // 100.
        type(edit, R.id.price, "199999.99");
        type(edit, R.id.originalPrice, ".");
        edit.findViewById(R.id.integralExchangePermit).performClick();
        pick(0);
        type(edit, R.id.integralExchangeScale, "150");
        edit.findViewById(R.id.save).performClick();
        // The out-of-range scale only raises a toast; the screen still saves and closes.
        assertEquals("必须为0-100之间", ShadowToast.getTextOfLatestToast());
        close(edit, detail);
        waitFor(() -> "启用".equals(text(detail, R.id.integralExchangePermit)));
        JsonObject stored = product("1");
        // The scale is stored as 0, the price 199999.99 as 19999999, and the original price keeps
        // its earlier 4990 because "." gave no amount.
        assertEquals("0", stored.get("integralExchangeScale").getAsString());
        assertEquals("19999999", stored.get("price").getAsString());
        assertEquals("4990", stored.get("originalPrice").getAsString());
    }

    @Test
    public void editButtonsDoNothingBeforeTheirRecordHasLoaded() throws Exception {
        AppTestHelper.logIn();
        // There is no product 99, so the load fails with a toast and the detail holds no record.
        Activity product = start(ProductDetailActivity.class, "productId", "99");
        waitForToast("访问服务器失败,请稍后再试");
        for (int button : new int[]{R.id.product_info, R.id.introduction_editor, R.id.other_editor, R.id.time_modify}) {
            product.findViewById(button).performClick();
        }
        // None of the four edit buttons starts a screen while the record is missing; the category
        // detail's edit button behaves the same below.
        assertNull(shadowOf(product).getNextStartedActivity());
        Activity category = start(CategoryDetailActivity.class, "categoryId", "99");
        category.findViewById(R.id.right).performClick();
        assertNull(shadowOf(category).getNextStartedActivity());
    }

    @Test
    public void commentsListWhatCustomersWrote() throws Exception {
        Activity detail = detail("1");
        detail.findViewById(R.id.right).performClick();
        Activity comments = open(detail, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listView);
        // The adapter fills from the server, so its count is awaited. getView then builds rows
        // directly from the adapter rather than from the list's laid-out children.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("一般般。", text(newest, R.id.content));
        assertEquals("张伟", text(newest, R.id.uer_name));
        assertEquals("苹果很脆很甜，包装也好。", text(list.getAdapter().getView(1, null, list), R.id.content));
    }

    // ---- categories (商品分类管理)

    @Test
    public void categoryListSearchesAndItsEditorSavesWithAGalleryPhoto() throws Exception {
        MainActivity main = categoryPage();
        PullToRefreshListView list = categoryList();
        // Row 3 is 新鲜水果 with 5 products. All four categories fit on one page, so pulling up only
        // shows a toast.
        assertEquals("新鲜水果", text(row(list, 3), R.id.txt2));
        assertEquals("5", text(row(list, 3), R.id.txt3));
        TabFragment2.instance.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        search(main, R.id.search_2, "零食");
        waitForRows(list, 1);
        search(main, R.id.search_2, "");
        waitForRows(list, 4);

        // Position 4 is row 3 past the header.
        list.getRefreshableView().performItemClick(row(list, 3), 4, 4);
        Activity detail = open(main, CategoryDetailActivity.class);
        waitFor(() -> "新鲜水果".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.right).performClick();
        Activity edit = open(detail, CategoryDetailModifyActivity.class);
        type(edit, R.id.name, "时令水果");
        type(edit, R.id.seq, "9");
        type(edit, R.id.description, "每日到货");
        type(edit, R.id.remark, "冷链");
        edit.findViewById(R.id.onSale_layout).performClick();
        pick(1);
        edit.findViewById(R.id.allCategory_layout).performClick();
        pick(0);
        // A capture given up sends nothing, though an earlier photo is still in the camera's file.
        edit.findViewById(R.id.photo).performClick();
        // Item 0 of the photo dialog is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(edit).receiveResult(photoTaken(edit), Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a file URI to a PNG written in the cache dir. The upload's
        // success toast is awaited before saving, so the icon is set by then.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("picked.png"))));
        waitFor(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.save).performClick();
        close(edit, detail);
        waitFor(() -> "时令水果".equals(text(detail, R.id.name)));
        assertEquals("9", text(detail, R.id.seq));
        assertEquals("每日到货", text(detail, R.id.description));
        assertEquals("冷链", text(detail, R.id.remark));
        assertEquals("停用", text(detail, R.id.onSale));
        assertEquals("启用", text(detail, R.id.allCategory));
        // The edited category is the first one stored.
        JsonObject stored = server.all("categories").get(0);
        // Left untouched, the enabled box keeps the category enabled.
        assertEquals(true, stored.get("valid").getAsBoolean());
        assertUploaded(stored.get("icon").getAsString());
        // Exactly one upload reply was logged, which shows the cancelled capture sent nothing.
        assertEquals(1, uploads());

        // Going back hands the detail's result to the main screen, which reloads row 3 with the
        // new name.
        detail.findViewById(R.id.back).performClick();
        close(detail, main);
        waitFor(() -> "时令水果".equals(text(row(list, 3), R.id.txt2)));
    }

    @Test
    public void aCategoryWithoutAnIconShowsAndOpensItsEditor() throws Exception {
        AppTestHelper.logIn();
        // Category 4 is opened directly, without going through the list.
        Activity detail = start(CategoryDetailActivity.class, "categoryId", "4");
        waitFor(() -> "家居日用".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.right).performClick();
        assertEquals("家居日用", text(open(detail, CategoryDetailModifyActivity.class), R.id.name));
    }

    @Test
    public void addCategoryNeedsANameAndACameraPhoto() throws Exception {
        MainActivity main = categoryPage();
        // Where the app may draw over other apps, the camera still asks for its permission first.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.add).performClick();
        Activity add = open(main, AddCategoryActivity.class);
        // The first save, with no name, and the second, with no photo, both fail to add anything;
        // the count of 4 stored categories below confirms it.
        add.findViewById(R.id.save).performClick();
        type(add, R.id.edit_text1, "冷冻食品");
        add.findViewById(R.id.save).performClick();
        add.findViewById(R.id.camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With the permission denied, the camera item asks for it under request code 77 instead of
        // starting the camera. Granting it and replaying the permission result lets the capture
        // start.
        assertEquals(77, shadowOf(add).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        add.onRequestPermissionsResult(77, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(add).receiveResult(photoTaken(add), Activity.RESULT_OK, null);
        // The photo is uploaded as soon as it is taken, before the save.
        waitFor(() -> uploads() == 1);
        assertEquals(4, server.all("categories").size());
        add.findViewById(R.id.layout_1).performClick();
        pick(1);
        add.findViewById(R.id.save).performClick();
        close(add, main);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new category is appended at index 4 on the server but shows first in the list, with
        // 0 products.
        JsonObject stored = server.all("categories").get(4);
        assertEquals("冷冻食品", stored.get("name").getAsString());
        assertEquals(true, stored.get("recommend").getAsBoolean());
        assertEquals(true, stored.get("valid").getAsBoolean());
        assertUploaded(stored.get("icon").getAsString());
        PullToRefreshListView list = categoryList();
        waitForRows(list, 5);
        assertEquals("冷冻食品", text(row(list, 0), R.id.txt2));
        assertEquals("0", text(row(list, 0), R.id.txt3));
    }

    // ---- helpers

    /**
     * The device's media store, which the platform asks to scan a camera's file:// output for an
     * app targeting SDK 23: it answers with the file itself, so the camera writes to that file.
     */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in and opens the product's detail. */
    private Activity detail(String id) throws Exception {
        AppTestHelper.logIn();
        Activity detail = start(ProductDetailActivity.class, "productId", id);
        // The detail counts as loaded once its name text is non-empty.
        waitFor(() -> !text(detail, R.id.name).isEmpty());
        return detail;
    }

    /** Opens a detail screen with the id of its record, as the lists do. */
    private <T extends Activity> T start(Class<T> type, String key, String id) {
        // The id goes into the intent under key. Unlike open, this method does not record the
        // intent in starts, so such a screen cannot be passed to close or reopenLoggedOut.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(key, id)).setup().get();
    }

    /**
     * Opens screen again with the intent it was started with, after the session has ended, so that
     * its list does not load.
     */
    private Activity reopenLoggedOut(Activity screen) {
        // The intent comes from starts, so the screen must have been built by open.
        server.reset();
        return Robolectric.buildActivity(screen.getClass(), starts.get(screen)).setup().get();
    }

    private MainActivity categoryPage() throws Exception {
        // The media store provider is registered before any screen starts the camera, and both
        // permissions are granted in advance so the category screens do not have to ask.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = AppTestHelper.openMain();
        main.findViewById(R.id.bottom_forth).performClick();
        ((TabLayout) ProductFragment.instance.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Four categories fill the first page.
        waitFor(() -> TabFragment2.instance != null && rows(categoryList()) == 4);
        return main;
    }

    private static PullToRefreshListView productList() {
        return (PullToRefreshListView) TabFragment1.instance.getView().findViewById(R.id.listView);
    }

    private static PullToRefreshListView categoryList() {
        return (PullToRefreshListView) TabFragment2.instance.getView().findViewById(R.id.listView);
    }

    private static void tap(ListView list, int position) {
        // The row view is built from the adapter, so this works even when the list has no laid-out
        // children; position serves as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private JsonObject product(String id) {
        // Scans the stored products by id string; a missing id fails the test.
        for (JsonObject p : server.all("products")) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        throw new AssertionError("no product " + id);
    }

    /** Opens the screen that from started last, with its intent. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // This takes the next started intent off the queue, so each started screen can be opened
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        starts.put(activity, intent);
        return activity;
    }

    /** Waits for screen to finish, then hands its result to the screen that opened it. */
    private void close(Activity screen, Activity opener) throws Exception {
        waitFor(screen::isFinishing);
        // The stored intent is the opener's own request, so receiveResult matches the result to
        // that request.
        shadowOf(opener).receiveResult(starts.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The camera the screen started last, which has written its photo; returns its intent. */
    private Intent photoTaken(Activity screen) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A PNG is written at the EXTRA_OUTPUT path, so the file exists before the result is
        // delivered.
        png(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        return camera;
    }

    /** How many uploads have had their reply: the screens log each one's URL. */
    private static long uploads() {
        // Counts log entries under tag TAG whose message contains /files/IMG_.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.contains("/files/IMG_")).count();
    }

    /** Writes a small PNG at path, as the camera or the gallery would have it. */
    private File png(String path) throws Exception {
        // An absolute path is used as given, and a bare name is placed under the app's cache dir.
        // Parent directories are created, then a 40 by 30 RGB image is written.
        File file = path.startsWith("/") ? new File(path) : new File(app.getCacheDir(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The icon is the URL of the file uploaded last, which holds a PNG. */
    private void assertUploaded(String icon) {
        List<JsonObject> files = server.all("files");
        // The last stored file is taken to be the upload that the icon refers to.
        JsonObject file = files.get(files.size() - 1);
        assertEquals(file.get("url").getAsString(), icon);
        byte[] data = Base64.getDecoder().decode(file.get("data").getAsString());
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, which follow the first signature
        // byte.
        assertTrue(new String(data, 1, 3).equals("PNG"));
    }
}
