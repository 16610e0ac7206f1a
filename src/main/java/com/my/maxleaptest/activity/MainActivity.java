/*
 * Runs the back-office main screen: a five-page pager for home, customers, orders, products and
 * trade, moved by bottom tab clicks, with a left drawer of account actions and title-bar popups
 * for filtering and searching. Tab clicks and selectTab move the pager, recolour the tabs and set
 * the title, and onPageSelected then calls updateTitleVisibility to decide which title bar and
 * search icon show. Menu and search popups build JSON query objects from the typed text and the
 * current menu selection, and pass them to page fragments through those fragments' static instance
 * fields. The page indices 0 to 4, fixed by the order the fragments are added in onCreate, are
 * tested all through the class, and every view and popup must be created in onCreate before any
 * handler runs.
 */
package com.my.maxleaptest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.drawer.MemberActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;
import com.my.maxleaptest.activity.drawer.ResetPasswordActivity;
import com.my.maxleaptest.activity.drawer.TraceActivity;
import com.my.maxleaptest.activity.product.AddCategoryActivity;
import com.my.maxleaptest.adapter.FragmentListAdapter;
import com.my.maxleaptest.fragment.HomePageFragment;
import com.my.maxleaptest.fragment.MemberFragment;
import com.my.maxleaptest.fragment.OrderFragment;
import com.my.maxleaptest.fragment.ProductFragment;
import com.my.maxleaptest.fragment.TradeFragment;
import com.my.maxleaptest.fragment.order.HistoryFragment;
import com.my.maxleaptest.fragment.order.TodayFragment;
import com.my.maxleaptest.fragment.product.TabFragment1;
import com.my.maxleaptest.fragment.product.TabFragment2;
import com.my.maxleaptest.model.ActionItem;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.util.MessageUtils;
import com.my.maxleaptest.view.ClearEditText;
import com.my.maxleaptest.view.MyViewPager;
import com.my.maxleaptest.view.SearchPopupWindow;
import com.my.maxleaptest.view.TitlePopupWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the tabs, drawer items and title icons, and as the
 * pager's page-change listener, so onClick and onPageSelected are where user actions arrive.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView titleText;
    private TextView rightTitleText;
    /**
     * Shown on top-level pages, where a click toggles the left drawer; it swaps places with
     * backIcon while the trade detail title is shown.
     */
    private ImageView userIcon;
    private ImageView backIcon;
    /**
     * Opens AddCategoryActivity for a result; onActivityResult refreshes the category list when it
     * reports success.
     */
    private ImageView addIcon;
    /**
     * Product search icon, visible only on the product page while its first sub-tab (index 0) is
     * active.
     */
    private ImageView searchIcon;
    /**
     * Opens the shared search popup for orders or customers, depending on the current page.
     */
    private ImageView searchIconFirst;
    /**
     * Opens the shared search popup for categories.
     */
    private ImageView searchIconSecond;

    /**
     * 首页自定义头部
     * search:搜索
     * user：头像
     * title_name：页面标题
     */
    private RelativeLayout primaryTitleLayout;
    /**
     * Shown only on the product page when its sub-tab is not 0, in place of the search icon.
     */
    private RelativeLayout secondaryTitleLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout homeTab;
    private LinearLayout memberTab;
    private LinearLayout orderTab;
    private LinearLayout productTab;
    private LinearLayout tradeTab;
    private LinearLayout resetPasswordItem;
    private LinearLayout memberItem;
    private LinearLayout traceItem;
    private LinearLayout pushLogItem;
    private TextView logoutText;
    private TextView homeTabText;
    private TextView memberTabText;
    private TextView orderTabText;
    private TextView productTabText;
    private TextView tradeTabText;
    private ImageView homeTabImage;
    private ImageView memberTabImage;
    private ImageView orderTabImage;
    private ImageView productTabImage;
    private ImageView tradeTabImage;

    /**
     * A page's index equals its position in fragments: 0 home, 1 customers, 2 orders, 3 products,
     * 4 trade.
     */
    private MyViewPager viewPager;

    /**
     * Filled once in onCreate; the insertion order fixes the page indices used by every index
     * check in this class.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 输入搜索内容
     */
    private String productSearchText;
    /**
     * Each of these fields keeps the last non-empty query for its own search and prefills the
     * shared popup when that search opens again. An empty search leaves the stored text as it was,
     * so the old query reappears next time.
     */
    private String categorySearchText;
    private String orderSearchText;
    private String memberSearchText;
    /**
     * Assigned in onCreate so other classes can reach this activity; it always points at the most
     * recently created instance.
     */
    public static MainActivity instance;
    /**
     * Starts at 0, so the first back press always shows the exit toast: the current time minus 0
     * is far above the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    /**
     * memberMenu picks the customer category, and orderTodayMenu and orderHistoryMenu pick the
     * status filter for the two order sub-tabs. The searches read their getSelectedPosition so
     * that a typed query is combined with the chosen category or status.
     */
    public TitlePopupWindow memberMenu;
    public TitlePopupWindow orderTodayMenu;
    public TitlePopupWindow orderHistoryMenu;
    /**
     * One popup serves all three searches; each show method replaces its listener, so results go
     * to whichever search opened it last.
     */
    public SearchPopupWindow searchPopup;

    /**
     * 商品前搜索框
     *
     * @param view
     */
    private void showProductSearch(View view) {
        // Prefills the box with the previous product query so the user can refine it instead of
        // retyping.
        searchPopup.showWithText(view, productSearchText);
        // Replaced on every open because the popup is shared with the order, customer and category
        // searches.
        searchPopup.setListener(new SearchPopupWindow.SearchListener() {
            @Override
            public void onSearch(ClearEditText text) {
                if (!text.getText().toString().equals("")) {
                    productSearchText = text.getText().toString();
                    // Builds {"$and":[{"$or":[{"title":{"$regular":text}}]}]}; typing "tea" puts
                    // "tea" under title.$regular inside one $or inside one $and.
                    JSONObject regular = new JSONObject();
                    JSONObject information = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    JSONArray array2 = new JSONArray();
                    JSONObject object2 = new JSONObject();
                    try {
                        regular.put("$regular", text.getText().toString());
                        information.put("title", regular);
                        array.put(0, information);
                        object.put("$or", array);
                        array2.put(0, object);
                        object2.put("$and", array2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uri.encode percent-encodes every character except unreserved ones and the
                    // allowed ':', so {"a":1} becomes %7B%22a%22:1%7D, with braces and quotes
                    // escaped and the colon kept.
                    String where = Uri.encode(object2.toString(), ":");
                    TabFragment1.instance.refreshData(where);
                } else {
                    // Empty input sends an empty string, asking the product list to reload with no
                    // condition.
                    TabFragment1.instance.refreshData("");
                }
            }
        });
    }

    /**
     * 标题弹出框
     */
    private void showMemberMenu(String[] item) {
        // The items are set again every time the menu is about to be shown.
        memberMenu.setItems(item);
        memberMenu.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Marks the clicked row in the menu's adapter before the selection comparison
                // below runs.
                memberMenu.adapter.setSelectedItem(position);
                // When the clicked position differs from getSelectedPosition, all four stored
                // customer conditions are cleared before switching. A query typed under one
                // category therefore does not linger when another category's list is shown.
                if (position != memberMenu.getSelectedPosition()) {
                    MemberFragment.instance.setMemberWhere("");
                    MemberFragment.instance.setApplyWhere("");
                    MemberFragment.instance.setCashWhere("");
                    MemberFragment.instance.setRechargeWhere("");
                    MemberFragment.instance.switchPopItem(position);
                }
            }
        });
    }

    /**
     * 订单前搜索框
     *
     * @param view
     */
    private void showOrderMemberSearch(View view) {
        // Prefills from the stored query of the current page: 2 orders, 1 customers. On any other
        // page nothing is shown, but the listener is still replaced.
        if (viewPager.getCurrentItem() == 2) {
            searchPopup.showWithText(view, orderSearchText);
        } else if (viewPager.getCurrentItem() == 1) {
            searchPopup.showWithText(view, memberSearchText);
        }
        searchPopup.setListener(new SearchPopupWindow.SearchListener() {
            @Override
            public void onSearch(ClearEditText text) {
                // A non-empty query is turned into a condition for the current page. Empty input
                // goes to the else branch further down, which reloads with filters only.
                if (!text.getText().toString().equals("")) {
                    if (viewPager.getCurrentItem() == 2) {
                        orderSearchText = text.getText().toString();
                        JSONObject regular = new JSONObject();
                        JSONObject information = new JSONObject();
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        // Sub-tab 0 of the order page routes to TodayFragment and any other
                        // sub-tab routes to HistoryFragment; both branches build the same
                        // condition.
                        if (OrderFragment.instance.getCurrentItem() == 0) {
                            try {
                                // Builds {"$or":[{"billNum":{"$regular":text}}]} and passes it as
                                // a JSONObject, not as an encoded string as the customer and
                                // product searches do.
                                regular.put("$regular", text.getText().toString());
                                information.put("billNum", regular);

                                array.put(0, information);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Menu position 0 is the "全部" row, so no status key is added. Any
                            // other position becomes the status itself: position 2 ("待发货") adds
                            // "status":2 beside "$or".
                            if (orderTodayMenu.getSelectedPosition() == 0) {
                                TodayFragment.instance.refreshData(object);
                            } else {
                                try {
                                    object.put("status", orderTodayMenu.getSelectedPosition());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                TodayFragment.instance.refreshData(object);
                            }
                        } else {
                            try {
                                regular.put("$regular", text.getText().toString());
                                information.put("billNum", regular);

                                array.put(0, information);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Same status rule as the today branch, read from the history menu
                            // instead.
                            if (orderHistoryMenu.getSelectedPosition() == 0) {
                                HistoryFragment.instance.refreshData(object);
                            } else {
                                try {
                                    object.put("status", orderHistoryMenu.getSelectedPosition());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HistoryFragment.instance.refreshData(object);
                            }
                        }
                    } else if (viewPager.getCurrentItem() == 1) {
                        // Customer page: the category chosen in memberMenu decides which fields
                        // the query matches and which fragment setter receives the condition.
                        memberSearchText = text.getText().toString();
                        JSONObject regular = new JSONObject();
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        // Category 0 matches id, phone and nickName; 1 matches phone and describe
                        // using "$regex"; 2 matches applyNumber, applyName and applyBalance; 3
                        // matches accountOrderNumber.
                        if (memberMenu.getSelectedPosition() == 0) {
                            JSONObject information = new JSONObject();
                            JSONObject information2 = new JSONObject();
                            JSONObject information3 = new JSONObject();
                            try {
                                // The same regular object is put under all three keys, so each $or
                                // entry serializes to an identical {"$regular":text}.
                                regular.put("$regular", text.getText().toString());
                                information.put("id", regular);
                                information2.put("phone", regular);
                                information3.put("nickName", regular);
                                array.put(0, information);
                                array.put(1, information2);
                                array.put(2, information3);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String where = Uri.encode(object.toString(), ":");
                            // Stores the encoded condition for the member list, then
                            // switchPopItem(0) shows that list. Categories 1 to 3 follow the same
                            // pattern with their own setter and index.
                            MemberFragment.instance.setMemberWhere(where);
                            MemberFragment.instance.switchPopItem(0);
                        } else if (memberMenu.getSelectedPosition() == 1) {
                            JSONObject regex = new JSONObject();
                            JSONObject information2 = new JSONObject();
                            JSONObject information3 = new JSONObject();
                            try {
                                // This category uses the "$regex" key instead of "$regular".
                                regex.put("$regex", text.getText().toString());
                                information2.put("phone", regex);
                                information3.put("describe", regex);

                                array.put(0, information2);
                                array.put(1, information3);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String where = Uri.encode(object.toString(), ":");
                            MemberFragment.instance.setApplyWhere(where);
                            MemberFragment.instance.switchPopItem(1);
                        } else if (memberMenu.getSelectedPosition() == 2) {
                            JSONObject information1 = new JSONObject();
                            JSONObject information2 = new JSONObject();
                            JSONObject information3 = new JSONObject();
                            try {
                                regular.put("$regular", text.getText().toString());
                                information1.put("applyNumber", regular);

                                information2.put("applyName", regular);
                                information3.put("applyBalance", regular);
                                array.put(0, information1);
                                array.put(1, information2);
                                array.put(2, information3);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String where = Uri.encode(object.toString(), ":");
                            MemberFragment.instance.setCashWhere(where);
                            MemberFragment.instance.switchPopItem(2);
                        } else if (memberMenu.getSelectedPosition() == 3) {
                            JSONObject information = new JSONObject();
                            try {
                                regular.put("$regular", text.getText().toString());
                                information.put("accountOrderNumber", regular);
                                array.put(0, information);
                                object.put("$or", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String where = Uri.encode(object.toString(), ":");
                            MemberFragment.instance.setRechargeWhere(where);
                            MemberFragment.instance.switchPopItem(3);
                        }
                    }
                } else {
                    // Empty input on the order page reloads the current sub-tab with only the
                    // status filter. For example, history with position 4 selected sends
                    // {"status":4}, and position 0 sends {}.
                    if (viewPager.getCurrentItem() == 2) {
                        JSONObject object = new JSONObject();
                        if (OrderFragment.instance.getCurrentItem() == 0) {
                            if (orderTodayMenu.getSelectedPosition() == 0) {
                                TodayFragment.instance.refreshData(object);
                            } else {
                                try {
                                    object.put("status", orderTodayMenu.getSelectedPosition());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                TodayFragment.instance.refreshData(object);
                            }
                        } else {
                            if (orderHistoryMenu.getSelectedPosition() == 0) {
                                HistoryFragment.instance.refreshData(object);
                            } else {
                                try {
                                    object.put("status", orderHistoryMenu.getSelectedPosition());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HistoryFragment.instance.refreshData(object);
                            }
                        }
                    } else if (viewPager.getCurrentItem() == 1) {
                        // Empty input on the customer page clears all four conditions and switches
                        // again to the current category, showing it unfiltered.
                        MemberFragment.instance.setMemberWhere("");
                        MemberFragment.instance.setApplyWhere("");
                        MemberFragment.instance.setCashWhere("");
                        MemberFragment.instance.setRechargeWhere("");
                        MemberFragment.instance.switchPopItem(memberMenu.getSelectedPosition());
                    }
                }
            }
        });
    }

    /**
     * 标题弹出框
     */
    private void showOrderTodayMenu(String[] item) {
        // Selecting a row turns its position into the today-order filter: 0 sends an empty object
        // and any other position sends {"status":position}, with no billNum condition from an
        // earlier search.
        orderTodayMenu.setItems(item);
        orderTodayMenu.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                orderTodayMenu.adapter.setSelectedItem(position);
                if (position != orderTodayMenu.getSelectedPosition()) {
                    JSONObject object = new JSONObject();
                    if (position == 0) {
                        TodayFragment.instance.refreshData(object);
                    } else {
                        try {
                            object.put("status", position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TodayFragment.instance.refreshData(object);
                    }
                }
            }
        });
    }

    /**
     * 商品前搜索框
     *
     * @param view
     */
    private void showCategorySearch(View view) {
        // Prefills with the previous category query.
        searchPopup.showWithText(view, categorySearchText);
        searchPopup.setListener(new SearchPopupWindow.SearchListener() {
            @Override
            public void onSearch(ClearEditText text) {
                if (!text.getText().toString().equals("")) {
                    categorySearchText = text.getText().toString();
                    // Same $and/$or nesting as the product search, but keyed on name, e.g.
                    // {"$and":[{"$or":[{"name":{"$regular":"tea"}}]}]}.
                    JSONObject regular = new JSONObject();
                    JSONObject information = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    JSONArray array2 = new JSONArray();
                    JSONObject object2 = new JSONObject();
                    try {
                        regular.put("$regular", text.getText().toString());
                        information.put("name", regular);
                        array.put(0, information);
                        object.put("$or", array);
                        array2.put(0, object);
                        object2.put("$and", array2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String where = Uri.encode(object2.toString(), ":");
                    TabFragment2.instance.refreshData(where);
                } else {
                    // Empty input passes null here, where the product search passes an empty
                    // string.
                    TabFragment2.instance.refreshData(null);
                }
            }
        });
    }

    /**
     * 标题弹出框
     */
    private void showOrderHistoryMenu(String[] item) {
        // Same mapping as the today menu, but sent to HistoryFragment: position 0 sends {} and
        // position 5 ("已评价") sends {"status":5}.
        orderHistoryMenu.setItems(item);
        orderHistoryMenu.setItemClickListener(new TitlePopupWindow.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                orderHistoryMenu.adapter.setSelectedItem(position);
                if (position != orderHistoryMenu.getSelectedPosition()) {
                    JSONObject object = new JSONObject();
                    if (position == 0) {
                        HistoryFragment.instance.refreshData(object);
                    } else {
                        try {
                            object.put("status", position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HistoryFragment.instance.refreshData(object);
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Not cancellable by outside taps; both callbacks dismiss it when the server call returns.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.activity_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ApiManager.getInstance().logout(new ApiManager.ResultCallback<ResultModel>() {
            @Override
            public void onSuccess(ResultModel resultModel) {
                // On success the dialog closes, this screen finishes, the stored account is
                // deleted and LoginActivity opens.
                progressDialog.dismiss();
                MessageUtils.showToast(MainActivity.this, "退出成功");
                finish();
                AccountStore.getInstance().deleteUser(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the dialog closes and this screen finishes, without deleting the
                // stored account or opening the login screen.
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 重置底部按钮字体颜色以及图标
     */
    private void resetBottomTabs() {
        // Greys every tab label and icon; callers then colour only the chosen tab blue and give it
        // its _select icon.
        homeTabText.setTextColor(ContextCompat.getColor(this, R.color.main_btn_text_gray));
        memberTabText.setTextColor(ContextCompat.getColor(this, R.color.main_btn_text_gray));
        orderTabText.setTextColor(ContextCompat.getColor(this, R.color.main_btn_text_gray));
        productTabText.setTextColor(ContextCompat.getColor(this, R.color.main_btn_text_gray));
        tradeTabText.setTextColor(ContextCompat.getColor(this, R.color.main_btn_text_gray));

        homeTabImage.setImageResource(R.mipmap.homepage_btn_normal);
        memberTabImage.setImageResource(R.mipmap.member_btn_normal);
        orderTabImage.setImageResource(R.mipmap.order_btn_normal);
        productTabImage.setImageResource(R.mipmap.product_btn_normal);
        tradeTabImage.setImageResource(R.mipmap.trade_btn_normal);
    }


    private void exitOnDoubleBack() {
        // A second press within 2000 ms exits. With a first press at t=10000, a press at 11500
        // (difference 1500) exits, while a press at 12500 (difference 2500) shows the toast again
        // and restarts the window.
        if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
            // Calls super directly, because this class's own onBackPressed would route back here.
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            MessageUtils.showToast(this, "再按一次退出");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The order (2) and product (3) pages have sub-tabs, so their fragment's current sub-tab is
     * passed on. If that fragment's instance is still null, or for any other page, 0 is used. The
     * pager's current item, not index, is forwarded.
     */
    @Override
    public void onPageSelected(int index) {
        if (index == 2 && OrderFragment.instance != null) {
            updateTitleVisibility(viewPager.getCurrentItem(), OrderFragment.instance.getCurrentItem());
        } else if (index == 3 && ProductFragment.instance != null) {
            updateTitleVisibility(viewPager.getCurrentItem(), ProductFragment.instance.getCurrentItem());
        } else {
            updateTitleVisibility(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pages 0 and 4 hide both title layouts and the search icon. Pages 1 and 2 show the primary
     * layout, with the right-hand text set to "分类" or "状态", which onClick uses to open the
     * category or status menu. Page 3 hides the primary layout and shows the search icon on
     * sub-tab 0 or the secondary layout otherwise; values outside 0 to 4 change nothing.
     */
    public void updateTitleVisibility(int fragmentNumber, int subFragmentNumber) {
        //设置标题栏
        if (fragmentNumber == 0) {
            searchIcon.setVisibility(View.GONE);
            primaryTitleLayout.setVisibility(View.GONE);
            secondaryTitleLayout.setVisibility(View.GONE);
        }
        if (fragmentNumber == 1) {
            primaryTitleLayout.setVisibility(View.VISIBLE);
            secondaryTitleLayout.setVisibility(View.GONE);
            rightTitleText.setText("分类");
            searchIcon.setVisibility(View.GONE);
        }
        if (fragmentNumber == 2) {
            primaryTitleLayout.setVisibility(View.VISIBLE);
            secondaryTitleLayout.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            rightTitleText.setText("状态");
        }
        if (fragmentNumber == 3) {
            primaryTitleLayout.setVisibility(View.GONE);
            if (subFragmentNumber == 0) {
                searchIcon.setVisibility(View.VISIBLE);
                secondaryTitleLayout.setVisibility(View.GONE);
            } else {
                searchIcon.setVisibility(View.GONE);
                secondaryTitleLayout.setVisibility(View.VISIBLE);
            }
        }
        if (fragmentNumber == 4) {
            searchIcon.setVisibility(View.GONE);
            primaryTitleLayout.setVisibility(View.GONE);
            secondaryTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 统一设置点击监听
     *
     * @param views
     */
    void setClickListeners(View... views) {
        // Routes each view's clicks to onClick, which dispatches on the view id.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Tag 1 reads the customer category, 2 the today status, 3 the history status; any other tag
     * returns -1.
     */
    public int getPopupSelection(int tag) {
        if (tag == 1) {
            return memberMenu.getSelectedPosition();
        } else if (tag == 2) {
            return orderTodayMenu.getSelectedPosition();
        } else if (tag == 3) {
            return orderHistoryMenu.getSelectedPosition();
        }
        return -1;
    }

    /**
     * Lets other classes jump to a page. Only indices 3 and 4 get a blue tab and a title; other
     * indices just move the pager after all tabs are greyed. ProductFragment.instance must exist
     * when index is 3.
     */
    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
        resetBottomTabs();
        if (index == 3) {
            productTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
            productTabImage.setImageResource(R.mipmap.product_btn_select);
            titleText.setText("商品");
            viewPager.setCurrentItem(3);
            if (ProductFragment.instance.getCurrentItem() == 0) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        } else if (index == 4) {
            tradeTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tradeTabImage.setImageResource(R.mipmap.trade_btn_select);
            titleText.setText("交易");
            viewPager.setCurrentItem(4);
        }
    }

    /**
     * The title text doubles as state: onBackPressed compares it with "交易明细" to decide whether
     * back returns to the trade list.
     */
    public void showTradeDetailTitle() {
        titleText.setText("交易明细");
        userIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the trade list title and puts the drawer icon back in place of the back icon.
     */
    public void showTradeTitle() {
        titleText.setText("交易");
        userIcon.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-category request paired with its success code refreshes the categories;
        // every other pair goes to super.
        if (requestCode == Constant.START_ACTIVITY_CODE_16 && resultCode == Constant.RESULT_ACTIVITY_CODE_16) {
            TabFragment2.instance.refreshCategoryData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the trade detail title shows, back returns to the trade list through
        // showTradeTitle and TradeFragment.setFragment1 instead of counting toward exit.
        if (titleText.getText().toString().equals("交易明细")) {
            showTradeTitle();
            TradeFragment.setFragment1();
        } else {
            exitOnDoubleBack();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resetPassword:
                startActivity(new Intent(MainActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.member:
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
                break;
            case R.id.trace:
                startActivity(new Intent(MainActivity.this, TraceActivity.class));
                break;
            case R.id.pushLog:
                startActivity(new Intent(MainActivity.this, PushLogActivity.class));
                break;
            case R.id.bottom_first:
                // Each tab case does nothing when its page is already showing; otherwise it greys
                // all tabs, highlights this one, sets the title and restores the drawer icon.
                if (viewPager.getCurrentItem() != 0) {
                    resetBottomTabs();
                    homeTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    homeTabImage.setImageResource(R.mipmap.homepage_btn_select);
                    titleText.setText("首页");
                    viewPager.setCurrentItem(0);
                    userIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.bottom_second:
                if (viewPager.getCurrentItem() != 1) {
                    resetBottomTabs();
                    memberTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    memberTabImage.setImageResource(R.mipmap.member_btn_select);
                    titleText.setText("客户");
                    viewPager.setCurrentItem(1);
                    userIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.bottom_third:
                if (viewPager.getCurrentItem() != 2) {
                    resetBottomTabs();
                    orderTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    orderTabImage.setImageResource(R.mipmap.order_btn_select);
                    titleText.setText("订单");
                    viewPager.setCurrentItem(2);
                    userIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.bottom_forth:
                if (viewPager.getCurrentItem() != 3) {
                    resetBottomTabs();
                    productTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    productTabImage.setImageResource(R.mipmap.product_btn_select);
                    titleText.setText("商品");
                    viewPager.setCurrentItem(3);
                    // Search icon visibility follows the product sub-tab, matching the rule in
                    // updateTitleVisibility.
                    if (ProductFragment.instance.getCurrentItem() == 0) {
                        searchIcon.setVisibility(View.VISIBLE);
                    } else {
                        searchIcon.setVisibility(View.GONE);
                    }
                    userIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.bottom_fifth:
                if (viewPager.getCurrentItem() != 4) {
                    resetBottomTabs();
                    tradeTabText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    tradeTabImage.setImageResource(R.mipmap.trade_btn_select);
                    titleText.setText("交易");
                    viewPager.setCurrentItem(4);
                    // Restores the title that matches the trade pager's sub-page: 0 gives the list
                    // title, any other gives the detail title with the back icon.
                    if (TradeFragment.viewPager.getCurrentItem() == 0) {
                        showTradeTitle();
                    } else {
                        showTradeDetailTitle();
                    }
                }
                break;
            case R.id.add://增加品类按钮
                Intent intent = new Intent(this, AddCategoryActivity.class);
                // The request code is checked in onActivityResult to refresh categories after a
                // category is added.
                startActivityForResult(intent, Constant.START_ACTIVITY_CODE_16);
                break;
            // Same return-to-list step as back on the detail title.
            case R.id.back:
                showTradeTitle();
                TradeFragment.setFragment1();
                break;

            case R.id.text://分类
                // On customers the menu lists the four categories. On orders it lists statuses for
                // the active sub-tab, where each row's position is the status value the menus and
                // searches send.
                if (viewPager.getCurrentItem() == 1) {
                    showMemberMenu(new String[]{"会员管理", "申请管理", "提现管理", "充值管理"});
                    memberMenu.showAtAnchorCenter(view);
                }
                if (viewPager.getCurrentItem() == 2) {
                    if (OrderFragment.instance.getCurrentItem() == 0) {
                        showOrderTodayMenu(new String[]{"全部", "待付款", "待发货", "已发货", "已收货", "已评价", "异常"});
                        orderTodayMenu.showAtAnchorCenter(view);
                    }

                    if (OrderFragment.instance.getCurrentItem() == 1) {
                        showOrderHistoryMenu(new String[]{"全部", "待付款", "待发货", "已发货", "已收货", "已评价", "异常"});
                        orderHistoryMenu.showAtAnchorCenter(view);
                    }
                }
                break;

            // One icon serves both the order and the customer search; showOrderMemberSearch
            // branches on the current page.
            case R.id.search_1://订单、客户搜索
                Log.e("TAG", "2");
                showOrderMemberSearch(view);
                break;
            case R.id.search_2://品类搜索
                Log.e("TAG", "3");
                showCategorySearch(view);
                break;
            case R.id.search://搜索
                Log.e("TAG", "1");
                showProductSearch(view);
                break;
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the views are found, so other classes can reach this activity as soon as
        // onCreate starts.
        instance = this;
        //标题
        titleText = (TextView) this.findViewById(R.id.title_name);
        rightTitleText = (TextView) this.findViewById(R.id.text);

        userIcon = (ImageView) this.findViewById(R.id.user);
        backIcon = (ImageView) this.findViewById(R.id.back);
        addIcon = (ImageView) this.findViewById(R.id.add);
        searchIcon = (ImageView) this.findViewById(R.id.search);
        searchIconFirst = (ImageView) this.findViewById(R.id.search_1);
        searchIconSecond = (ImageView) this.findViewById(R.id.search_2);
        primaryTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout_1);
        secondaryTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout_2);

        homeTab = (LinearLayout) this.findViewById(R.id.bottom_first);
        memberTab = (LinearLayout) this.findViewById(R.id.bottom_second);
        orderTab = (LinearLayout) this.findViewById(R.id.bottom_third);
        productTab = (LinearLayout) this.findViewById(R.id.bottom_forth);
        tradeTab = (LinearLayout) this.findViewById(R.id.bottom_fifth);
        resetPasswordItem = (LinearLayout) this.findViewById(R.id.resetPassword);//重置密码按钮
        memberItem = (LinearLayout) this.findViewById(R.id.member);//会员按钮
        traceItem = (LinearLayout) this.findViewById(R.id.trace);//追踪按钮
        pushLogItem = (LinearLayout) this.findViewById(R.id.pushLog);//推送日志
        logoutText = (TextView) this.findViewById(R.id.logout);//退出登录
        homeTabText = (TextView) this.findViewById(R.id.fir_txt);
        memberTabText = (TextView) this.findViewById(R.id.sec_txt);
        orderTabText = (TextView) this.findViewById(R.id.thi_txt);
        productTabText = (TextView) this.findViewById(R.id.for_txt);
        tradeTabText = (TextView) this.findViewById(R.id.fif_txt);
        homeTabImage = (ImageView) this.findViewById(R.id.fir_img);
        memberTabImage = (ImageView) this.findViewById(R.id.sec_img);
        orderTabImage = (ImageView) this.findViewById(R.id.thi_img);
        productTabImage = (ImageView) this.findViewById(R.id.for_img);
        tradeTabImage = (ImageView) this.findViewById(R.id.fif_img);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        viewPager = (MyViewPager) this.findViewById(R.id.viewPager);
        viewPager.setCanScroll(false);
        viewPager.setOnPageChangeListener(this);

        // The add order here fixes the page indices 0 to 4 that the tab, menu and search code
        // depend on.
        fragments.add(new HomePageFragment());
        fragments.add(new MemberFragment());
        fragments.add(new OrderFragment());
        fragments.add(new ProductFragment());
        fragments.add(new TradeFragment());
        // 给ViewPager添加适配器
        FragmentListAdapter mAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // userIcon toggles the left drawer: it closes the drawer if open and opens it otherwise.
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        // Every view listed here is routed to onClick; userIcon is left out because it has its own
        // drawer toggle above.
        setClickListeners(logoutText, homeTab, memberTab, orderTab, productTab, tradeTab, addIcon, rightTitleText,
                resetPasswordItem, memberItem, traceItem, pushLogItem, backIcon, searchIcon, searchIconFirst, searchIconSecond);
        // The popups are created last. The click handlers that use them run only after onCreate
        // returns, so they are never null when used.
        memberMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderTodayMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderHistoryMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchPopup = new SearchPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }
}
