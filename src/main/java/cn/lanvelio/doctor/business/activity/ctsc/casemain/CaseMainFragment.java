/*
 * Shows a case list under a header that holds a banner carousel, three sort tabs and a search
 * entry. Loads go through CaseMainRequest, whose callbacks post EventBus events; the
 * onEventMainThread handlers apply each result to caseList or bannerList and refresh the adapter.
 * The tab clicks, load-more, pull-to-refresh and resume paths all change the single listParams
 * object before each request, and the list handler reads that object back to decide whether to
 * clear old rows. The carousel is a Runnable that reposts itself on rootView. It is started when
 * the fragment resumes or the header binds with more than one banner, and it is removed on pause.
 * The fragment registers with EventBus in onStart and unregisters in onDestroy.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casemain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ctsc.casedetail.CaseDetailFragment;
import cn.lanvelio.doctor.business.activity.ctsc.search.CaseSearchFragment;
import cn.lanvelio.doctor.business.common.banner.BannerAdapter;
import cn.lanvelio.doctor.business.common.banner.BannerResultEvent;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.view.ViewSizeHelper;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * CTSC - 主页
 */
public class CaseMainFragment extends BaseFragment {

    /**
     * Argument keys that newInstance writes and initData reads back.
     */
    public static final String KEY_ACTIVITY_ID = "refActivityId";
    public static final String KEY_ACTIVITY_EXTID = "refActivityExtid";
    /**
     * Delay in milliseconds before the first carousel step and between later steps.
     */
    private static final int BANNER_INTERVAL_MS = 3000;

    private long activityId;
    private long activityExtId;

    private LYRecyclerView recyclerView;
    private GroupedRecyclerAdapter.HeaderBinder headerCallback;
    private CaseListAdapter caseAdapter;
    private List<CaseMainModel> caseList = new ArrayList<>();
    private CaseListParams listParams = new CaseListParams();
    /**
     * Request type 8449 makes the callback post CaseMainModelList events with pageFlag 8449, and
     * the list handler accepts only that flag.
     */
    private CaseMainRequest caseRequest = new CaseMainRequest(8449);
    /**
     * Derived from total and pageSize of the last successful response; load-more stops when
     * currentPage reaches it.
     */
    private int totalPages;
    private int currentPage;

    private LoopViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private CirclePageIndicator bannerIndicator;
    private List<Banner> bannerList = new ArrayList<>();
    /**
     * Page the carousel shows, set by both manual swipes and the auto-advance task.
     */
    private int bannerIndex = 0;
    /**
     * Keeps startBannerScroll from posting bannerTask a second time while it is already scheduled.
     */
    private boolean bannerRunning;
    /**
     * List position of the case last opened in the detail page; a praise event with flag 8710
     * updates this row.
     */
    private int votePosition;
    /**
     * Holder from the most recent header bind, used by updateEmptyState; it stays null until the
     * header is first bound.
     */
    private CommentViewHolder headerHolder;

    public CaseMainFragment() {
        super(R.layout.case_fragment_main);
    }

    public static CaseMainFragment newInstance(long activityId, long activityExtId) {
        CaseMainFragment fragment = new CaseMainFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_ACTIVITY_ID, activityId);
        args.putLong(KEY_ACTIVITY_EXTID, activityExtId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // createHeaderCallback runs before setListHeader because the adapter is handed the
        // headerCallback field, which is null until then.
        votePosition = 0;
        createHeaderCallback();
        recyclerView = (LYRecyclerView) findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        caseAdapter = new CaseListAdapter(getActivity(), caseList, R.layout.case_item_main);
        recyclerView.setAdapter(caseAdapter);
        caseAdapter.setListHeader(R.layout.case_header_main, headerCallback);
        recyclerView.setIfDisableWhenHorizontalMove(true);
    }

    private void createHeaderCallback() {
        headerCallback = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(final CommentViewHolder holder) {
                // Runs on every header bind, so the banner adapter and all the click listeners
                // below are built again each time.
                headerHolder = holder;
                // banner
                if (bannerList.size() > 0) {
                    holder.setVisibility(R.id.banner_layout, View.VISIBLE);
                    // 设置比例
                    ViewSizeHelper.getInstance().applyAspectRatio(holder.findItemView(R.id.banner_layout), ScreenUtils.getScreenWidth(getActivity()), 5, 2);
                    // Banner容器
                    bannerPager = holder.findItemView(R.id.viewpager);
                    // 小圆点指示器
                    bannerIndicator = holder.findItemView(R.id.indicator);
                    bannerAdapter = new BannerAdapter((BaseActivity) getActivity(), bannerList, activityId, activityExtId);
                    bannerPager.setAdapter(bannerAdapter);
                    bannerIndicator.setViewPager(bannerPager);
                    // 若只有一张图，隐藏指示器并停止轮播，否则显示指示器并开始轮播
                    if (bannerList.size() == 1) {
                        bannerIndicator.setVisibility(View.GONE);
                        stopBannerScroll();
                    } else {
                        bannerIndicator.setVisibility(View.VISIBLE);
                        // Repeated binds do not stack tasks, because startBannerScroll does
                        // nothing while bannerRunning is set.
                        startBannerScroll();
                    }
                    // 设置监听
                    bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                        @Override
                        public void onPageSelected(int position) {
                            // Keeping bannerIndex in step with manual swipes lets the auto-advance
                            // continue from the page now shown.
                            bannerIndex = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {}
                    });
                } else {
                    holder.setVisibility(R.id.banner_layout, View.GONE);
                }

                // 点击最热
                holder.setOnClickListener(R.id.hottest, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to hottest resets to page 1, so the list handler clears the
                        // old rows before adding the new page; the selected tab is then coloured
                        // and the other two are greyed.
                        listParams.setSortType(CaseListParams.SORT_HOTTEST);
                        caseAdapter.setMode(CaseListParams.SORT_HOTTEST);
                        listParams.setPageNum(1);
                        caseRequest.loadCases(listParams);
                        recyclerView.showLoading();
                        holder.setTextColor(R.id.hottest, ContextCompat.getColor(getActivity(), R.color.ctsc_main_floating_button));
                        holder.setTextColor(R.id.hot_comment, ContextCompat.getColor(getActivity(), R.color.gray));
                        holder.setTextColor(R.id.newest, ContextCompat.getColor(getActivity(), R.color.gray));
                    }
                });
                // 点击热评
                holder.setOnClickListener(R.id.hot_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the hottest tab: page 1 is requested, so the result
                        // replaces the current rows.
                        listParams.setSortType(CaseListParams.SORT_HOT_COMMENT);
                        caseAdapter.setMode(CaseListParams.SORT_HOT_COMMENT);
                        listParams.setPageNum(1);
                        caseRequest.loadCases(listParams);
                        recyclerView.showLoading();
                        holder.setTextColor(R.id.hottest, ContextCompat.getColor(getActivity(), R.color.gray));
                        holder.setTextColor(R.id.hot_comment, ContextCompat.getColor(getActivity(), R.color.ctsc_main_floating_button));
                        holder.setTextColor(R.id.newest, ContextCompat.getColor(getActivity(), R.color.gray));
                    }
                });
                // 点击最新
                holder.setOnClickListener(R.id.newest, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listParams.setSortType(CaseListParams.SORT_NEWEST);
                        caseAdapter.setMode(CaseListParams.SORT_NEWEST);
                        // Newest pages by cursor, so nextId is reset to 0 here instead of the page
                        // number; the handler clears the rows when it sees nextId 0.
                        listParams.setNextId(0);
                        caseRequest.loadCases(listParams);
                        recyclerView.showLoading();
                        holder.setTextColor(R.id.hottest, ContextCompat.getColor(getActivity(), R.color.gray));
                        holder.setTextColor(R.id.hot_comment, ContextCompat.getColor(getActivity(), R.color.gray));
                        holder.setTextColor(R.id.newest, ContextCompat.getColor(getActivity(), R.color.ctsc_main_floating_button));
                    }
                });
                // 搜索
                holder.setOnClickListener(R.id.search_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search page gets the same activity ids as this list.
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                                CaseSearchFragment.newInstance(activityId, activityExtId), "CaseSearchFragment", true);
                    }
                });
            }
        };
    }

    /**
     * 更新空数据页面的显示与隐藏
     */
    public void updateEmptyState() {
        // Does nothing until the header has been bound. After that it shows the empty-data prompt
        // inside the header when caseList has no rows and hides it otherwise; the list handler
        // calls it after each result of type 0 or 5.
        if (caseList == null || headerHolder == null) {
            return;
        }
        if (caseList.size() > 0) {
            headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
        } else {
            headerHolder.setText(R.id.no_data_text, StringUtils.getString(R.string.hint_data_empty_message));
            headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Clears the refresh flag that onUpdateResume checks, so the initial load is not followed
        // by a second one.
        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_ctsc_main", false, Boolean.valueOf(true));
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave both ids at 0. The ids are read first because loadBanners
            // and listParams below both use these fields.
            activityId = args.getLong(KEY_ACTIVITY_ID, 0);
            activityExtId = args.getLong(KEY_ACTIVITY_EXTID, 0);
        }
        loadBanners();
        listParams.setOrderBy("A");
        listParams.setActivityId(activityId);
        listParams.setActivityExtId(activityExtId);
        listParams.setSortType(CaseListParams.SORT_HOTTEST);
        caseRequest.loadCases(listParams);
        // The list handler hides this spinner on every result except ret 4.
        recyclerView.showLoading();
    }

    private void loadBanners() {
        // A separate request of type 8448, whose callback posts a BannerResultEvent instead of a
        // list event.
        CaseMainRequest request = new CaseMainRequest(8448);
        request.loadBanners(activityId);
    }

    @Override
    public void initListener() {
        caseAdapter.setonItemClickListenerPosition(itemClickListener);
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage, int totalItemCount, int totalPageCount) {
                // The callback's currentPage parameter shadows the field, which is why the page
                // checks below use CaseMainFragment.this.currentPage.
                if (listParams.getSortType() == CaseListParams.SORT_NEWEST) { // 最新时用nextId分页
                    // nextId comes from the last response; -1 means no more rows, so the spinners
                    // are cleared instead of sending another request.
                    if (listParams.getNextId() != -1) {
                        caseRequest.loadCases(listParams);
                    } else { // 没有更多了
                        recyclerView.hideLoading();
                        recyclerView.onRefreshComplete();
                    }
                } else { // 最热与热评用页码分页
                    // For example, with total 45 and pageSize 20, totalPages is 3; once page 3 has
                    // arrived, 3 > 3 is false and loading stops.
                    if (totalPages > CaseMainFragment.this.currentPage) {
                        listParams.setPageNum(CaseMainFragment.this.currentPage + 1);
                        caseRequest.loadCases(listParams);
                    } else {
                        recyclerView.hideLoading();
                        recyclerView.onRefreshComplete();
                    }
                }
            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View content, View targetView) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout) {
                // Both cursors are reset, so the handler clears the old rows whichever sort mode
                // is active.
                loadBanners();
                listParams.setPageNum(1);
                listParams.setNextId(0);
                caseRequest.loadCases(listParams);
            }
        });

        viewHelper.setOnClickListener(R.id.button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ts value changes on every click; the activity ids are passed as query
                // parameters.
                String url = "http://wx.casehost.example/page/ctsc/rule.html" + "?"
                        + "ts=" + System.currentTimeMillis()
                        + "&refActivityId=" + activityId + "&caseLabelId=" + activityExtId;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("h5_url", url);
                startActivity(intent);
            }
        });
    }

    private GroupedRecyclerAdapter.OnItemClickPositionListener itemClickListener = new GroupedRecyclerAdapter.OnItemClickPositionListener() {
        @Override
        public void onItemClickPosition(int viewId, Object data, int position) {
            // The adapter passes the clicked row's data as an Object, which is cast here to
            // CaseMainModel.
            handleClick(viewId, (CaseMainModel) data, position);
        }

        public void handleClick(int viewId, CaseMainModel cms, int position) {
            int i = viewId;
            switch (i) {
                case R.id.case_item:
                    // The position is stored before the detail page opens so that a later praise
                    // event with flag 8710 can update this row.
                    votePosition = position;
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            CaseDetailFragment.newInstance(cms.getId() + ""),
                            "CaseFragmentDetail");
                    break;
                case R.id.vote:
                    // Voting needs a cached token; without one the login screen opens instead.
                    if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        goNextActivity(LoginActivity.class);
                    } else {
                        // Flag 8708 and the row position come back in the EventPraise event, which
                        // uses them to update this row.
                        PraisePresenter p = new PraisePresenter(8708, position);
                        p.ctscVote(cms.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The carousel runs only while the fragment is resumed.
        startBannerScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerScroll();
    }

    @Override
    protected void onUpdateResume() {
        // Clears any spinners left running, then reloads from the first page if the list is still
        // empty or another screen has set the refresh flag.
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        boolean needRefresh = PrefsHelper.getInstance().getBoolean("global_is_need_refresh_ctsc_main", false);
        if (caseList.size() == 0 || needRefresh) {
            listParams.setPageNum(1);
            listParams.setNextId(0);
            caseRequest.loadCases(listParams);
            if (needRefresh) {
                // The flag is cleared only after it has triggered a reload.
                PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_ctsc_main", false, Boolean.valueOf(true));
            }
        }
    }

    /**
     * Moves to the next banner and then reschedules itself, so it keeps running until
     * stopBannerScroll removes it. For example, with 3 banners and bannerIndex 2, setCurrentItem
     * is called with 3, and bannerIndex then wraps to 0.
     */
    private Runnable bannerTask = new Runnable() {
        @Override
        public void run() {
            // 有轮播图时切换到下一张
            if (bannerList.size() > 0 && bannerPager != null) {
                bannerPager.setCurrentItem(++bannerIndex, true);
                if (bannerIndex >= bannerList.size()) {
                    bannerIndex = 0;
                }
            }
            // The task is reposted even when no banners are present.
            rootView.postDelayed(this, BANNER_INTERVAL_MS);
        }
    };

    /**
     * Schedules bannerTask only when there are more than one banner and the task is not already
     * running.
     */
    private void startBannerScroll() {
        // 轮播图数目大于1才进行轮播
        if (bannerList.size() > 1 && !bannerRunning) {
            bannerRunning = true;
            rootView.postDelayed(bannerTask, BANNER_INTERVAL_MS);
        }

    }

    private void stopBannerScroll() {
        // Clearing the flag lets a later startBannerScroll schedule the task again.
        bannerRunning = false;
        rootView.removeCallbacks(bannerTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once before onDestroy, so registration is checked first to
        // avoid registering twice.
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

    /**
     * Updates the live status of the first banner whose target equals the event's openId. Nothing
     * is done before the banner adapter exists or while it is empty.
     */
    public void onEventMainThread(ChangeLiveStatus event) {
        if (bannerAdapter == null || bannerAdapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < bannerList.size(); i++) {
            Banner banner = bannerList.get(i);
            if (banner.getTarget().equals(event.getOpenId())) {
                banner.setLiveStatus(event.getLiveStatus());
                bannerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEventMainThread(EventPraise event) {
        // Flag 8708 comes from votes on this list and carries the row position. Flag 8710 updates
        // the row at votePosition. Flag 8711 finds the row by case id. Only ret 0 changes any
        // data.
        if (event.getPageFlag() == 8708) {
            switch (event.getRet())
            {
                case 0:
                    showToastShort(R.string.case_vote_success);
                    caseList.get(event.getPosition()).setVoted(true);
                    caseList.get(event.getPosition()).setVoteNum(event.getVoteNum());
                    caseAdapter.notifyDataSetChanged();
                    break;
                // These are the same failure codes the list handler treats as errors; here they
                // only show the message.
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
                default: break;
            }
        } else if (event.getPageFlag() == 8710) {
            switch (event.getRet())
            {
                case 0:
                    caseList.get(votePosition).setVoted(true);
                    caseList.get(votePosition).setVoteNum(event.getVoteNum());
                    caseAdapter.notifyDataSetChanged();
                    break;
                default: break;
            }
        } else if(event.getPageFlag() == 8711) {
            for (int i = 0; i < caseList.size(); i++) {
                CaseMainModel cmm = caseList.get(i);
                if (cmm.getId() == event.getCaseId()) {
                    cmm.setVoted(true);
                    cmm.setVoteNum(event.getVoteNum());
                    caseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * banner数据
     */
    public void onEventMainThread(final BannerResultEvent result) {
        // A non-empty result replaces the banners and resets the carousel to the first page. An
        // empty or failed result keeps the old banners, but the adapter is refreshed in both
        // cases.
        if (result.getList() != null && result.getList().size() > 0) {
            bannerList.clear();
            bannerList.addAll(result.getList());
            bannerIndex = 0;
            caseAdapter.notifyDataSetChanged();
            if (bannerPager != null) {
                bannerPager.setCurrentItem(0);
            }
        } else {
            caseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 案例列表
     */
    public void onEventMainThread(CaseMainModelList cmml) {
        // Only results from the case-list request carry flag 8449.
        if (8449 == cmml.getPageFlag()) {
            if (cmml.getRet() != 4) {
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
            }
            switch (cmml.getRet()) {
                case -1:
                case 2:
                case 3:
                    // If rows are already shown, they stay in place and only the toast appears.
                    if (caseList.size() == 0) { // 列表为空时显示无网络重新加载页面
                        recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                                R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadBanners();
                                        listParams.setPageNum(1);
                                        listParams.setNextId(0);
                                        caseRequest.loadCases(listParams);
                                    }
                                });
                    }
                    showToastShort(cmml.getMsg());
                    break;
                case 0:
                    // A first-page result replaces the rows; any later page is appended.
                    if (listParams.getSortType() == CaseListParams.SORT_NEWEST) {   // 最新
                        if (listParams.getNextId() == 0) { // 刷新需清空原有数据
                            caseList.clear();
                        }
                    } else { // 最热、热评
                        if (listParams.getPageNum() == 1) { // 刷新需清空原有数据
                            caseList.clear();
                        }
                    }
                    // The page count that load-more compares against, from total and pageSize.
                    totalPages = (int) Math.ceil(cmml.total / (double) cmml.pageSize);
                    // totalPages is ceil(total / pageSize), so total 45 and pageSize 20 give 2.25,
                    // rounded up to 3; the returned page number and nextId are stored for the next
                    // load-more.
                    currentPage = cmml.pageNum;
                    listParams.setNextId(cmml.nextId);
                    caseList.addAll(cmml.list);
                    caseAdapter.notifyDataSetChanged();
                    updateEmptyState();
                    break;
                case 5:  // 数据返回成功，但该列表为空
                    // On the first page, rows from earlier loads are cleared.
                    if (listParams.getSortType() == CaseListParams.SORT_NEWEST) {   // 最新
                        if (listParams.getNextId() == 0) {
                            caseList.clear();
                            showToastShort("暂无病例");
                        }
                    } else {
                        if (listParams.getPageNum() == 1) {
                            caseList.clear();
                            showToastShort("暂无病例");
                        }
                    }
                    // A later empty page leaves the existing rows and only refreshes the adapter.
                    caseAdapter.notifyDataSetChanged();
                    updateEmptyState();
                    break;
                default: break;
            }
        }
    }

    @Override
    protected String getPageKey() {
        return "CaseFragmentMain";
    }
}
