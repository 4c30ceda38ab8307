/*
 * Shows the user's unused coupons in a paged list with pull-to-refresh, and lets the user check,
 * bind and delete coupons by number. initData builds one PageRequest and a CouponListLoader.
 * Loader results come back through the StageCallback methods into onInitPage, refreshPage or
 * appendPage, which change the shared coupons list and the page counters in place. Check, bind and
 * delete requests go through CouponRequestCallback with a page flag, and their results arrive as
 * EventBus events filtered by that flag. A successful check opens a dialog that starts the bind.
 * The running total feeds the first tab title of the TabPagerAdapter.
 */
package cn.lanvelio.doctor.business.center.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.center.store.commodity.detail.CommodityDetailFragment;
import cn.lanvelio.doctor.business.column.ColumnNavigator;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.main.subscribe.CommonUserFragment;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.page.PageResult;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.yigepay.coupon.TabPagerAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Coupon list page. The three StageCallback methods are not used for their usual meaning.
 * CouponListLoader uses them as result channels: onError for the initial load, onSuccess for
 * refresh and onStart for load-more.
 */
public class UnusedCouponListFragment extends BaseFragment implements View.OnClickListener,StageCallback, LYRecyclerView.OnLoadMoreListener {
    /**
     * Returned by getPageKey as this page's key. Its text differs from the class name.
     */
    public static final String TAG = "CouponListFragment";
    /**
     * Supplied from outside through setTabAdapter and may stay null. Only its first title is ever
     * changed here.
     */
    private TabPagerAdapter tabAdapter;
    private LYRecyclerView recyclerView;

    /**
     * The adapter is given this same list instance, so it is only changed in place (clear, addAll,
     * add, remove) and never reassigned.
     */
    private final ArrayList<CouponInfo> coupons = new ArrayList<>();
    private CouponListAdapter adapter;
    /**
     * One request object serves the initial load, refresh and load-more. Each path sets pageNum
     * before sending, and appendPage may rewrite pageSize.
     */
    private PageRequest requestParams;
    private CouponListLoader loader;
    private EditText couponNoInput;
    /**
     * currentPage and totalPages come from the latest page result and decide what onLoadMore does.
     * total starts as the server count, then moves by one on each successful bind or delete until
     * the next refresh replaces it.
     */
    private int totalPages, currentPage, total;


    private PageResult<CouponInfo> pageResult;

    /**
     * Load-more result: append the next page to the current list.
     */
    @Override
    public void onStart(Object msg) {
        // The loader must deliver a PageResult here. Any other object fails the unchecked cast
        // with ClassCastException.
        appendPage((PageResult<CouponInfo>) msg);
    }

    /**
     * Pull-to-refresh result: replace the whole list.
     */
    @Override
    public void onSuccess(Object msg) {
        refreshPage((PageResult<CouponInfo>) msg);
    }

    /**
     * Initial load result: replace the list and also set the unused-tab title.
     */
    @Override
    public void onError(Object msg) {
        onInitPage((PageResult<CouponInfo>) msg);
    }

    public UnusedCouponListFragment() {
        // The layout must contain list, et_couponno_query and btn_confirm, which initView and
        // initListener look up.
        super(R.layout.frag_coupon_list);
    }

    public static UnusedCouponListFragment newInstance(){
        // No arguments are set. The tab adapter, if any, is attached afterwards with
        // setTabAdapter.
        UnusedCouponListFragment fragment = new UnusedCouponListFragment();
        return fragment;
    }


    /**
     * 设置管理tab的adapter
     *
     * @param tabAdapter
     */
    public void setTabAdapter(TabPagerAdapter tabAdapter) {
        // The adapter is used by reference. If it arrives after the initial load, the count from
        // that load never reaches the title, and the first update comes with the next bind or
        // delete.
        this.tabAdapter = tabAdapter;
    }


    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.list);
        couponNoInput = viewHelper.findView(R.id.et_couponno_query);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here and used by initListener, so initView must run before
        // initListener.
        adapter = new CouponListAdapter(getActivity(), coupons);
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapterAppointPrompt(adapter);
        // refreshListener is a field initializer, so it already exists when this runs.
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        recyclerView.setEmptyDataPromptString(StringUtils.getString(R.string.coupon_coupon_package_was_empty));


    }

    @Override
    public void initData() {
        // A fresh request object is built here, so running initData again restarts paging from
        // page 1.
        requestParams = new PageRequest();
        requestParams.pageNum = 1;
        // The first page has 20 rows. appendPage may later replace this size with the one the
        // server reports.
        requestParams.pageSize = 20;
        // Sent to the server under the key "type", not "status".
        requestParams.status = 0;
        loader = new CouponListLoader(this);
        // The name "init" makes the loader answer through onError, which lands in onInitPage.
        loader.loadInitial("init",requestParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the page becomes visible, so the check stops a second
        // registration. The page stays registered through onStop until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.btn_confirm, this);
        // Item clicks open the page the coupon refers to. See itemClickListener.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemDeleteListener(new GroupedRecyclerAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(Object object) {
                // The adapter hands the item back as an Object, and the cast assumes it is a
                // CouponInfo.
                CouponInfo info = (CouponInfo) object;
                // Flag 10501 must match the one onEventMainThread(CouponDeleteResultEvent) filters
                // on, or the result is dropped.
                new CouponRequestCallback(10501).deleteCoupon(info.couponNo);
            }
        });
    }

    public void onInitPage(PageResult<CouponInfo> data) {
        // refreshPage runs first because it sets total from the server, and the title is then
        // built from that value. Example: a server total of 7 puts 7 into the unused-tab title.
        refreshPage(data);
        updateUnusedTabTitle(total);
    }

    public void refreshPage(PageResult<CouponInfo> data) {
        // The counters are replaced with the server's values, which drops any local change that a
        // bind or delete made to total.
        this.pageResult = data;
        this.total = pageResult.total;
        currentPage = data.pageNum;
        totalPages = data.pages;
        // A replaced list starts again from page one, so the next load-more asks for page 2.
        requestParams.pageNum = 1;
        coupons.clear();
        // getList must return non-null, because ArrayList.addAll of null throws
        // NullPointerException.
        coupons.addAll(data.getList());
        adapter.notifyDataSetChanged();
    }

    public void appendPage(PageResult<CouponInfo> data) {
        this.pageResult = data;
        // total is left alone here, so the tab count keeps the value from the last initial load,
        // refresh, bind or delete.
        currentPage = data.pageNum;
        totalPages = data.pages;
        // Later requests use the page size the server returned for this page.
        requestParams.pageSize = data.pageSize;
        // Rows go after the existing ones, and the adapter keeps the same list instance.
        coupons.addAll(data.getList());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: pages=3, currentPage=2 asks for page 3. At currentPage=3 no request is sent and
        // the loading footer is closed.
        if (totalPages > currentPage) {
            // Example: after refreshPage with pageNum 1 and pages 4, the first load-more sends
            // pageNum 2, and appendPage then sets currentPage to 2.
            requestParams.pageNum = currentPage + 1;
            loader.loadMore("loadMore",requestParams);
        } else {
            // When no pages remain, both the load-more footer and any refresh indicator are
            // closed.
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    // ---------event bus code---------

    /**
     * 检查或验证券
     *
     * @param result
     */
    public void onEventMainThread(CouponCheckResultEvent result) {
        // Events go to every registered subscriber, so only results tagged with the check flag are
        // handled. Ret 4 (request started) falls through to default and is ignored.
        if (result.getPageFlag() != 10500) {
            return;
        }
        // Ret 0 means the coupon can be bound, and the dialog asks the user before binding it.
        switch (result.getRet()) {
            case 0:
                // status holds the discount amount from the check, and message holds the coupon
                // number.
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.coupon_coupon_money_for)+result.status+ getString(R.string.coupon_yuan_determine_generated_voucher_immediately))
                        .setLeftText(getString(R.string.ok))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment dialog) {
                                dialog.dismiss();
                                // Binds the coupon number that the check returned, not the text
                                // still in the input box.
                                new CouponRequestCallback(10499).bindCoupon(result.message);
                            }
                        })
                        .setRightText(getString(R.string.cancel))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment dialog) {
                                // Cancel only closes the dialog. No request is sent and the input
                                // keeps its text.
                                dialog.dismiss();
                            }
                        }).build().showDialog();
                break;

            // These server codes are shown to the user as a toast. Any other code is silent.
            case -1:
            case 2:
            case 3:
            case 5:
                // getMsg carries the server's message text for the failed check.
                showToastShort(result.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 绑定券
     *
     * @param event
     */
    public void onEventMainThread(CouponBindResultEvent event) {
        // Only bind results are handled. The start notice (ret 4) is ignored.
        if (event.getPageFlag() != 10499) {
            return;
        }
        // On ret 0 the event carries the bound coupon, which is shown at once.
        switch (event.getRet()) {
            case 0:
                // The input is emptied so the box is ready for the next number.
                couponNoInput.setText("");
                // The new coupon goes to the top of the list without reloading the page.
                coupons.add(0, event.coupon);
                adapter.notifyDataSetChanged();
                // Pre-increment: with total 5 the title is built with 6, and total stays 6.
                updateUnusedTabTitle(++total);
                break;
            case -1:
            case 2:
            case 3:
            case 5:
                showToastShort(event.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Tab 0 is the unused tab, and its title format takes the count. The title is not changed
     * while no tab adapter has been set.
     */
    private void updateUnusedTabTitle(int unUsedCount) {
        // unUsedCount is the single format argument. With total 6 the title carries 6.
        String title1 = String.format(StringUtils.getString(R.string.coupon_tab_not_used), unUsedCount);
        if (tabAdapter != null) {
            // titles must already hold an entry at index 0, because set replaces and does not
            // append.
            tabAdapter.titles.set(0, title1);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除优惠券
     *
     * @param event
     */
    public void onEventMainThread(CouponDeleteResultEvent event) {
        // Only delete results are handled. The start notice (ret 4) is ignored.
        if (event.getPageFlag() != 10501) {
            return;
        }
        switch (event.getRet()) {
            case 0:
                // The iterator's remove avoids ConcurrentModificationException. Every entry with
                // the same coupon number is removed, and each entry needs a non-null couponNo.
                for (Iterator<CouponInfo> iterator = coupons.iterator(); iterator.hasNext(); ) {
                    CouponInfo couponInfo = iterator.next();
                    if (couponInfo.couponNo.equals(event.couponNo)) {
                        iterator.remove();
                    }
                }
                // The count goes down by one per result, however many entries the loop removed,
                // including none.
                adapter.notifyDataSetChanged();
                // Keeps the tab count from going below zero.
                if (total - 1 >= 0) {
                    // Pre-decrement: with total 1 the title shows 0. At total 0 the check skips
                    // the update.
                    updateUnusedTabTitle(--total);
                }
                break;
            case -1:
            case 2:
            case 3:
            case 5:
                showToastShort(event.getMsg());
                break;
            default:
                break;
        }
    }



    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_confirm: //检查券
                // Empty input sends no check request.
                if (!TextUtils.isEmpty(couponNoInput.getText().toString())) {
                    // The text is sent as typed, without trimming. A value of only spaces counts
                    // as non-empty and is sent.
                    new CouponRequestCallback(10500).checkCoupon(couponNoInput.getText().toString());
                }
                break;
        }
    }

    /**
     * 跳转到不同页面
     */
    private GroupedRecyclerAdapter.OnItemClickListener<CouponInfo> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CouponInfo>() {

        // "ref_all" coupons work site-wide, so clicking them opens nothing. refType must be
        // non-null. For "ref_goods" the target comes from refGoods.type; for "ref_goodsType" it
        // comes from refOpenId.
        @Override
        public void onItemClick(int groupPosition, CouponInfo item) {
            //全站通用无需跳转
            if(!item.refType.equals("ref_all")){
                //依照类型跳转
                //ref_goods 依照商品类型
                if(item.refType.equals("ref_goods")){
                    // refGoods and its type must be non-null, because a switch on a null String
                    // throws NullPointerException.
                    switch (item.refGoods.type) {
                        case "family":
                            // refOpenId must be a numeric string here, or Long.parseLong throws
                            // NumberFormatException.
                            ColumnNavigator mColumnNavigator = new ColumnNavigator(getContext(), Long.parseLong(item.refGoods.refOpenId));
                            mColumnNavigator.openColumnPage();
                            break;
                        case "courseVideo":
                            //临床
                            Intent intent2 = new Intent(getActivity(), StudyActivity.class);
                            // StudyActivity serves both courseVideo and courseNews. The page_flag
                            // extra (4100 here, 4099 below) tells it which page to show, with
                            // refOpenId passed as question_openid.
                            intent2.putExtra("page_flag", 4100);
                            intent2.putExtra("question_openid", item.refGoods.refOpenId);
                            getContext().startActivity(intent2);
                            break;
                        case "courseLive":
                            //视频直播
                            Intent intent3 = new Intent(getActivity(), VideoLiveActivity.class);
                            // The live page takes refOpenId under the key openId.
                            intent3.putExtra("openId", item.refGoods.refOpenId);
                            getContext().startActivity(intent3);
                            break;
                        case "courseNews":
                            //资讯
                            Intent intent4 = new Intent(getActivity(), StudyActivity.class);
                            intent4.putExtra("page_flag", 4099);
                            intent4.putExtra("question_openid", item.refGoods.refOpenId);
                            getContext().startActivity(intent4);
                            break;
                        default:
                            //商品购买页
                            CommodityDetailFragment fragment2 = new CommodityDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("gcode",item.refGoods.gcode);
                            fragment2.setArguments(bundle);
                            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), fragment2, "CommodityDetailFragment");
                    }
                }

                //ref_goodsType依照商品分类
                if(item.refType.equals("ref_goodsType")){
                    // refOpenId names a category here and must be non-null for the switch. A
                    // refType that is neither ref_goods nor ref_goodsType matches no branch, and
                    // nothing opens.
                    switch (item.refOpenId){
                        case "family":
                            final ColumnNavigator columnNavigator = new ColumnNavigator(getContext());
                            // Users who own a column open the column page on tab 1. Others get the
                            // common user page.
                            if (columnNavigator.hasOwnedFamilies()) {
                                Bundle bundle1 = new Bundle();
                                // ColumnActivity receives page_flag and default_tab_flag in this
                                // bundle.
                                bundle1.putInt("page_flag", 9239);
                                bundle1.putInt("default_tab_flag", 1);
                                goNextActivity(ColumnActivity.class,bundle1);
                            } else {
                                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), CommonUserFragment.newInstance(1),
                                        "ColumnFragmentCommonUserMain");
                            }
                            break;
                        case "course":
                            //临床课程主列表
                            Intent intent5= new Intent(getActivity(), MainActivity.class);
                            // home_indx 0 is handed to MainActivity as the tab index.
                            intent5.putExtra("home_indx", 0);
                            startActivity(intent5);
                            break;
                        default:
                            //商品列表页
                            Intent intent6 = new Intent(getContext(), StoreActivity.class);
                            intent6.putExtra("page_flag", 10241);
                            startActivity(intent6);
                            break;
                    }
                }


            }

        }
    };




    /**
     * 下拉刷新的监听
     */
    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {

        @Override
        public void onRefresh(PullDownRefreshLayout view) {
            // pageNum must be reset because load-more leaves it at the last page requested. The
            // result replaces the whole list through refreshPage.
            requestParams.pageNum = 1;
            loader.loadRefresh("refresh",requestParams);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout view, View mContentView, View mHeaderView) {
            // Pull-down starts a refresh only when the list is scrolled to the top.
            return recyclerView.isAtTop();
        }

    };
}
