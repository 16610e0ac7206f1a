/*
 * Shows one of four server-backed lists (member cards, applications, cash records, recharges) in a
 * single pull-to-refresh list. The position selected in MainActivity's member menu decides which
 * list is shown. Each fetch method asks ApiManager for a page of LIMIT items ordered by
 * "-createdAt", filtered by that list's where string. On success it either replaces the list or
 * appends to it, depending on mIsLoadingMore, then notifies the list's adapter. The paging fields
 * mSkip, mTotal and mIsLoadingMore are shared by all four lists, so switching lists, pulling down
 * or returning from an editing activity resets them before fetching. Tapping a row opens an
 * activity for that item; the application and cash screens are started for a result so that a
 * return can reload their list.
 */
package com.my.maxleaptest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.member.ApplyManageActivity;
import com.my.maxleaptest.activity.member.CashManageActivity;
import com.my.maxleaptest.activity.member.MemberModifyActivity;
import com.my.maxleaptest.activity.member.RechargeManageActivity;
import com.my.maxleaptest.adapter.ApplyAdapter;
import com.my.maxleaptest.adapter.CashAdapter;
import com.my.maxleaptest.adapter.MemberCardAdapter;
import com.my.maxleaptest.adapter.RechargeAdapter;
import com.my.maxleaptest.model.Apply;
import com.my.maxleaptest.model.Cash;
import com.my.maxleaptest.model.Constant;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.model.Recharge;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.EmptyViewUtils;
import com.my.maxleaptest.util.LayoutUtils;
import com.my.maxleaptest.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Set to this fragment each time its view is created and null before the first onCreateView;
     * MainActivity-side code can reach the setters and switchPopItem through it.
     */
    public static MemberFragment instance;

    /**
     * Filter strings passed unchanged to ApiManager, one per list; each is null until its setter
     * is called.
     */
    private String memberWhere = null;
    private String rechargeWhere = null;
    private String applyWhere = null;
    private String cashWhere = null;

    private LinearLayout member_layout;
    private LinearLayout apply_layout;
    private LinearLayout cash_layout;
    private LinearLayout recharge_layout;
    private PullToRefreshListView listView;

    private MemberCardAdapter mMemberAdapter;
    private ApplyAdapter mApplyAdapter;
    private CashAdapter mCashAdapter;
    private RechargeAdapter mRechargeAdapter;

    private List<Member> mMemberList;
    private List<Apply> mApplyList;
    private List<Cash> mCashList;
    private List<Recharge> mRechargeList;
    /**
     * Offset of the next page. After each non-empty page it becomes the list size, so two pages of
     * 10 give 20, and the next pull-up asks for items from 20.
     */
    private int mSkip;
    /**
     * Count reported by the first response after a reset; pull-up compares the shown list's size
     * with it to decide whether more pages exist.
     */
    private int mTotal;
    /**
     * Set by pull-up and cleared by the next successful fetch; while set, a success appends
     * instead of replacing.
     */
    private boolean mIsLoadingMore;
    private int mPopPosition;
    /**
     * Page size passed as the limit in every fetch.
     */
    private static int LIMIT = 10;

    /**
     * Loads one page of applications from mSkip using applyWhere. The other three fetch methods
     * follow the same steps for their own list.
     */
    private void fetchApplyData() {
        ApiManager.getInstance().getApply(applyWhere, mSkip, LIMIT, "-createdAt", new ApiManager.ResultCallback<ResultModel<Apply>>() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResultModel<Apply> applyResultModel) {
                listView.onRefreshComplete();
                // mTotal is taken only while it is 0, so it keeps the count from the first
                // response after a reset and later pages cannot change it.
                if (mTotal == 0) {
                    mTotal = applyResultModel.count;
                }

                // A pull-up page is added after the rows already shown. Any other success is a
                // fresh first page, so the old rows are cleared first.
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                } else {
                    mApplyList.clear();
                }

                // An empty or null page leaves both the list and mSkip unchanged; the adapter is
                // still notified below.
                if (applyResultModel.results != null && !applyResultModel.results.isEmpty()) {
                    mApplyList.addAll(applyResultModel.results);
                    mSkip = mApplyList.size();
                }

                mApplyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same paging as fetchApplyData, for cash records filtered by cashWhere; onActivityResult
     * reloads it after CashManageActivity returns.
     */
    private void fetchCashData() {
        ApiManager.getInstance().getCash(cashWhere, mSkip, LIMIT, "-createdAt", new ApiManager.ResultCallback<ResultModel<Cash>>() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResultModel<Cash> cashResultModel) {
                listView.onRefreshComplete();
                if (mTotal == 0) {
                    mTotal = cashResultModel.count;
                }

                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                } else {
                    mCashList.clear();
                }

                if (cashResultModel.results != null && !cashResultModel.results.isEmpty()) {
                    mCashList.addAll(cashResultModel.results);
                    mSkip = mCashList.size();
                }

                mCashAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same paging as fetchApplyData, for member cards filtered by memberWhere.
     */
    private void fetchMemberData() {
        ApiManager.getInstance().getMembers(memberWhere, mSkip, LIMIT, "-createdAt", new ApiManager.ResultCallback<ResultModel<Member>>() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResultModel<Member> memberResultModel) {
                listView.onRefreshComplete();
                if (mTotal == 0) {
                    mTotal = memberResultModel.count;
                }

                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                } else {
                    mMemberList.clear();
                }

                if (memberResultModel.results != null && !memberResultModel.results.isEmpty()) {
                    mMemberList.addAll(memberResultModel.results);
                    mSkip = mMemberList.size();
                }

                mMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same paging as fetchApplyData, for recharges filtered by rechargeWhere.
     */
    private void fetchRechargeData() {
        ApiManager.getInstance().getRecharges(rechargeWhere, mSkip, LIMIT, "-createdAt", new ApiManager.ResultCallback<ResultModel<Recharge>>() {
            @Override
            public void onFail(Throwable throwable) {
                MessageUtils.logDebug("getOrderList throwable : " + throwable.getMessage());
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResultModel<Recharge> rechargeResultModel) {
                listView.onRefreshComplete();
                if (mTotal == 0) {
                    mTotal = rechargeResultModel.count;
                }

                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                } else {
                    mRechargeList.clear();
                }

                if (rechargeResultModel.results != null && !rechargeResultModel.results.isEmpty()) {
                    mRechargeList.addAll(rechargeResultModel.results);
                    mSkip = mRechargeList.size();
                }

                mRechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides all four header layouts, then shows the one for positions 0 to 3. Any other value
     * leaves every header hidden.
     */
    private void setTitleView(int posion) {
        member_layout.setVisibility(View.GONE);
        apply_layout.setVisibility(View.GONE);
        cash_layout.setVisibility(View.GONE);
        recharge_layout.setVisibility(View.GONE);

        switch (posion) {
            case 0: {
                member_layout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                apply_layout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                cash_layout.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                recharge_layout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Only stores the filter. It is used by the next fetch of that list, such as a pull-down or
     * switchPopItem, and does not reload anything itself. The same holds for the three setters
     * below.
     */
    public void setRechargeWhere(String where) {
        this.rechargeWhere = where;
    }

    public void setMemberWhere(String where) {
        this.memberWhere = where;
    }

    public void setApplyWhere(String where) {
        this.applyWhere = where;
    }

    public void setCashWhere(String where) {
        this.cashWhere = where;
    }

    /**
     * Handles results from the two activities started for a result in the item click handler. Any
     * other request or result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.START_ACTIVITY_CODE_9 && resultCode == Constant.RESULT_ACTIVITY_CODE_9){
            // Resetting the shared paging first makes the fetch replace the application list with
            // its first page instead of appending to it.
            mSkip = 0;
            mTotal = 0;
            mIsLoadingMore = false;
            fetchApplyData();
        }else if (requestCode == Constant.START_ACTIVITY_CODE_10 && resultCode == Constant.RESULT_ACTIVITY_CODE_10){
            // Same reset for the cash list after CashManageActivity returns its result code.
            mSkip = 0;
            mTotal = 0;
            mIsLoadingMore = false;
            fetchCashData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_frag, container, false);
        // Points instance at this fragment before any view lookups, so a re-created view replaces
        // the old reference.
        instance = this;
        member_layout = (LinearLayout) view.findViewById(R.id.member_layout);
        apply_layout = (LinearLayout) view.findViewById(R.id.apply_layout);
        cash_layout = (LinearLayout) view.findViewById(R.id.cash_layout);
        recharge_layout = (LinearLayout) view.findViewById(R.id.recharge_layout);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);

        // All four lists are created together, so checking only mMemberList is enough. On a later
        // onCreateView the lists keep their rows.
        if (mMemberList == null) {
            mMemberList = new ArrayList<Member>();
            mApplyList = new ArrayList<Apply>();
            mCashList = new ArrayList<Cash>();
            mRechargeList = new ArrayList<Recharge>();
        }

        // Only the list shown gets its header and, while empty, a fetch: the paging state is shared
        // and switchPopItem fetches the others. A re-created view keeps data already loaded.
        int position = MainActivity.instance.memberMenu.getSelectedPosition();
        setTitleView(position);
        if (mMemberList.isEmpty() && position == 0) {
            fetchMemberData();
        }
        if (mApplyList.isEmpty() && position == 1) {
            fetchApplyData();
        }
        if (mCashList.isEmpty() && position == 2) {
            fetchCashData();
        }
        if (mRechargeList.isEmpty() && position == 3) {
            fetchRechargeData();
        }

        // Each adapter is created once and holds the same list object that the fetch methods clear
        // and fill, so notifyDataSetChanged shows their changes.
        if (mMemberAdapter == null) {
            mMemberAdapter = new MemberCardAdapter(getActivity(), mMemberList);
        }
        if (mApplyAdapter == null) {
            mApplyAdapter = new ApplyAdapter(getActivity(), mApplyList);
        }
        if (mCashAdapter == null) {
            mCashAdapter = new CashAdapter(getActivity(), mCashList);
        }
        if (mRechargeAdapter == null) {
            mRechargeAdapter = new RechargeAdapter(getActivity(), mRechargeList);
        }

        // Binds the adapter for the selected list. A position outside 0 to 3 leaves the list view
        // without an adapter.
        if (position == 0) {
            listView.setAdapter(mMemberAdapter);
        } else if (position == 1) {
            listView.setAdapter(mApplyAdapter);
        } else if (position == 2) {
            listView.setAdapter(mCashAdapter);
        } else if (position == 3) {
            listView.setAdapter(mRechargeAdapter);
        }
        // This fragment handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setOnRefreshListener(this);
        LayoutUtils.setupRefreshLabels(listView);

        // Picks the target screen from MainActivity.getPopupSelection(1), not from memberMenu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions are offset by one for the pull-to-refresh header
                int posion = MainActivity.instance.getPopupSelection(1);
                if (posion == 0) {
                    Intent intent = new Intent(getContext(), MemberModifyActivity.class);
                    // The member and recharge screens receive only an id and are started without a
                    // result.
                    intent.putExtra("memberId", mMemberList.get(position - 1).id);
                    startActivity(intent);
                } else if (posion == 1) {
                    Intent intent = new Intent(getContext(), ApplyManageActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Apply object is passed as a Serializable inside a Bundle under
                    // "bundle", while the cash screen gets only the id. Both use the request codes
                    // onActivityResult checks.
                    bundle.putSerializable("apply", mApplyList.get(position - 1));
                    intent.putExtra("bundle",bundle);
                    startActivityForResult(intent,Constant.START_ACTIVITY_CODE_9);
                } else if (posion == 2) {
                    Intent intent = new Intent(getContext(), CashManageActivity.class);
                    intent.putExtra("id", mCashList.get(position - 1).id);
                    startActivityForResult(intent,Constant.START_ACTIVITY_CODE_10);
                } else if (posion == 3) {
                    Intent intent = new Intent(getContext(), RechargeManageActivity.class);
                    intent.putExtra("id", mRechargeList.get(position - 1).id);
                    startActivity(intent);
                }
            }
        });

        // The empty view is shown while the bound adapter has no rows, for example before the
        // first fetch returns.
        listView.setEmptyView(EmptyViewUtils.createEmptyView(view.getContext(), null));

        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Sets the header's last-updated label to the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Resets the shared paging so the success handler clears the shown list and mSkip restarts
        // from 0.
        mSkip = 0;
        mIsLoadingMore = false;
        mTotal = 0;

        // Reloads only the list for the menu's current position; the other lists keep their rows.
        int position = MainActivity.instance.memberMenu.getSelectedPosition();
        if (position == 0) {
            fetchMemberData();
        } else if (position == 1) {
            fetchApplyData();
        } else if (position == 2) {
            fetchCashData();
        } else if (position == 3) {
            fetchRechargeData();
        }

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Makes the next successful fetch append. It is set even when no fetch follows, and then
        // stays set until a reset or a later success.
        mIsLoadingMore = true;

        int position = MainActivity.instance.memberMenu.getSelectedPosition();
        if (position == 0) {
            // When the list already holds mTotal rows, no request is made. After 800 ms a toast is
            // shown and the pull-up indicator is stopped. For example, with mTotal 23 and pages of
            // 10, the fourth pull-up finds 23 rows and stops here.
            if (mMemberList.size() == mTotal) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast(getActivity(), "没有更多了");
                        listView.onRefreshComplete();
                    }
                }, 800);
            } else {
                fetchMemberData();
            }
        } else if (position == 1) {
            // Same end-of-data check for applications.
            if (mApplyList.size() == mTotal) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast(getActivity(), "没有更多了");
                        listView.onRefreshComplete();
                    }
                }, 800);
            } else {
                fetchApplyData();
            }
        } else if (position == 2) {
            // Same end-of-data check for cash records.
            if (mCashList.size() == mTotal) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast(getActivity(), "没有更多了");
                        listView.onRefreshComplete();
                    }
                }, 800);
            } else {
                fetchCashData();
            }
        } else if (position == 3) {
            // Same end-of-data check for recharges.
            if (mRechargeList.size() == mTotal) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast(getActivity(), "没有更多了");
                        listView.onRefreshComplete();
                    }
                }, 800);
            } else {
                fetchRechargeData();
            }
        }
    }

    /**
     * Switches to another list. It resets the shared paging, swaps the header and adapter, and
     * always fetches the first page, replacing rows the list already holds. Values outside 0 to 3
     * only hide the headers.
     */
    public void switchPopItem(int position) {
        mPopPosition = position;

        mSkip = 0;
        mTotal = 0;
        mIsLoadingMore = false;
        setTitleView(position);

        switch (position) {
            case 0: {
                listView.setAdapter(mMemberAdapter);
                fetchMemberData();
                break;
            }
            case 1: {
                listView.setAdapter(mApplyAdapter);
                fetchApplyData();
                break;
            }
            case 2: {
                listView.setAdapter(mCashAdapter);
                fetchCashData();
                break;
            }
            case 3: {
                listView.setAdapter(mRechargeAdapter);
                fetchRechargeData();
                break;
            }
        }
    }
}
