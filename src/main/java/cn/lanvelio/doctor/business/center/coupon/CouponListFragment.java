/*
 * Shows one page-by-page coupon list whose filter and tab slot come from an integer flag in the
 * fragment arguments. A loader driven by a shared PageRequest reports back through the stage
 * callbacks, which replace or append the coupon list the adapter shares. Pull-to-refresh resets to
 * page 1, and scrolling to the end requests the next page until the reported page count is
 * reached. When a tab adapter is attached, each page that goes through onPageLoaded rewrites that
 * tab's title with the total.
 */
package cn.lanvelio.doctor.business.center.coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.page.PageResult;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.business.yigepay.coupon.TabPagerAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

/**
 * One coupon list per page flag. Flag 1 requests status 1 and owns tab 1; any other flag requests
 * status -1 and owns tab 2. Loader stages map as: onStart appends, onSuccess replaces, onError
 * goes through onPageLoaded.
 */
public class CouponListFragment extends BaseFragment implements StageCallback, LYRecyclerView.OnLoadMoreListener {


    public static final String TAG_USED = "CouponListFragmentUsed";
    public static final String TAG_EXPIRED = "CouponListFragmentExpired";
    private static final String PAGE_FLAG_KEY = "PageFlag";

    private PullDownRefreshLayout pullRefreshLayout;
    private LYRecyclerView recyclerView;
    private CouponListAdapter adapter;
    /**
     * Final because the adapter keeps this exact list; every update clears or adds to it in place.
     */
    private final ArrayList<CouponInfo> coupons = new ArrayList<>();
    private int pageFlag = 1;
    private TabPagerAdapter tabAdapter;
    private CouponListLoader presenter;
    private PageRequest pageRequest;
    private PageResult<CouponInfo> pageResult;

    private int currentPage;
    private int totalPages;

    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout pullLayout) {
            pageRequest.pageNum = 1;
            presenter.loadRefresh("refresh", pageRequest);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout pullLayout, View auxiliary, View gestureTarget) {
            return recyclerView.isAtTop();
        }
    };

    @Override
    public void onStart(Object tag) {
        // Each stage callback casts its tag to PageResult, so the loader must pass a PageResult
        // rather than the string tag it was given.
        appendData((PageResult<CouponInfo>) tag);
    }

    @Override
    public void onSuccess(Object tag) {
        replaceData((PageResult<CouponInfo>) tag);
    }

    @Override
    public void onError(Object tag) {
        onPageLoaded((PageResult<CouponInfo>) tag);
    }

    public CouponListFragment() {
        super(R.layout.frag_coupon_history);
    }

    /**
     * The flag travels in the arguments bundle so initData can read it back.
     */
    public static CouponListFragment newInstance(int pageFlag) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_FLAG_KEY, pageFlag);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Optional; while null, onPageLoaded skips the title update.
     */
    public void setTabAdapter(TabPagerAdapter adapter) {
        this.tabAdapter = adapter;
    }
    @Override
    public void initView() {
        // initData and initListener dereference recyclerView and adapter, so this must run before
        // them.
        recyclerView = viewHelper.findView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CouponListAdapter(getActivity(), coupons);
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Expects arguments set through newInstance.
        pageFlag = getArguments().getInt(PAGE_FLAG_KEY);
        pageRequest = new PageRequest();
        pageRequest.pageNum = 1;
        pageRequest.pageSize = 20;
        // Only flag 1 selects status 1; every other value, such as -1, selects status -1 and the
        // expired empty-list text.
        if(pageFlag == 1) {
            pageRequest.status = 1;
            recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
            recyclerView.setEmptyDataPromptString(StringUtils.getString(R.string.coupon_no_uesed_coupons));
        } else {
            pageRequest.status = -1;
            recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
            recyclerView.setEmptyDataPromptString(StringUtils.getString(R.string.coupon_no_lose_efficacy_coupons));
        }

        // The loader reports back through this fragment's StageCallback methods.
        presenter = new CouponListLoader(this);
        presenter.loadInitial("init", pageRequest);
    }

    @Override
    public void initListener() {
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullLayout, View auxiliary, View gestureTarget) {
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullLayout) {
                // Refresh always restarts from page 1, keeping the current page size.
                pageRequest.pageNum = 1;
                presenter.loadRefresh("refresh", pageRequest);
            }
        });
        adapter.setOnItemDeleteListener(new GroupedRecyclerAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(Object object) {
                CouponInfo couponInfo= (CouponInfo) object;
                // Only sends the delete request with code 10501; the list here is not changed.
                new CouponRequestCallback(10501).deleteCoupon(couponInfo.couponNo);
            }
        });
    }
    public void onPageLoaded(PageResult<CouponInfo> pageResult) {
        replaceData(pageResult);
        if(tabAdapter !=null) {
            if(pageFlag == 1) {
                // Flag 1 writes title slot 1 and every other flag slot 2, so the tab adapter's
                // titles list needs at least three entries.
                String title = String.format(StringUtils.getString(R.string.coupon_tab_used), pageResult.total);
                tabAdapter.titles.set(1, title);
                tabAdapter.notifyDataSetChanged();
            } else {
                String title = String.format(StringUtils.getString(R.string.coupon_tab_overdue), pageResult.total);
                tabAdapter.titles.set(2, title);
                tabAdapter.notifyDataSetChanged();
            }

        }

    }

    public void replaceData(PageResult<CouponInfo> pageResult) {
        this.pageResult = pageResult;
        currentPage = pageResult.pageNum;
        totalPages = pageResult.pages;
        // Resets the next request to page 1, while currentPage keeps the page the result reported.
        pageRequest.pageNum = 1;
        coupons.clear();
        coupons.addAll(pageResult.getList());
        adapter.notifyDataSetChanged();
    }
    public void appendData(PageResult<CouponInfo> pageResult) {
        this.pageResult = pageResult;
        currentPage = pageResult.pageNum;
        totalPages = pageResult.pages;
        // Later requests reuse the page size the server reported.
        pageRequest.pageSize = pageResult.pageSize;
        coupons.addAll(pageResult.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With totalPages 3 and currentPage 1, page 2 is requested; once currentPage reaches
        // totalPages, the footer and refresh indicator stop instead.
        if(totalPages > currentPage) {
            pageRequest.pageNum = currentPage + 1;
            presenter.loadMore("loadMore", pageRequest);
        } else{
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    protected String getPageKey() {
        // Matches the tags CouponActivity uses when adding these fragments.
        return pageFlag == 1 ? TAG_USED : TAG_EXPIRED;
    }
}
