/*
 * Runs the case collection page: a banner carousel, pull-to-refresh and a tab pager with one
 * CaseListFragment per category. initData asks for the banners and, with type 3, for the case data
 * whose other list becomes the tabs; pull-to-refresh repeats both. The categories list is shared
 * with the pager adapter, so onCategoriesLoaded refills it in place before notifying. The
 * popularity and random buttons switch every tab to type 1 or 3 and reload the visible tab.
 * Banners advance through this fragment's own run method, posted on bannerLayout.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.banner.BannerAdapter;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseOption;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.widget.PagerSlidingTabStrip;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.ArrayList;

/**
 * 病例征集
 */
public class TspCaseFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        CaseListView, Runnable {
    public static final String TAG = "TspCaseFragment";

    public static final String KEY_REF_ACTIVITY_ID = "refActivityId";
    public static final String KEY_CASE_TYPE = "caseType";

    private ViewTitle titleBar;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup bannerLayout;
    private BannerAdapter bannerAdapter;
    private LoopViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CaseListPagerAdapter pagerAdapter;
    private CaseListParams query;
    private long refActivityId;
    private String caseType;

    /**
     * Milliseconds between automatic banner moves.
     */
    private final int scrollDelay = 3000;
    /**
     * True while run is posted; it keeps startBannerScroll from posting a second copy.
     */
    private boolean bannerScrolling;
    private ArrayList<CaseOption> categories = new ArrayList<>();
    /**
     * Banner position, advanced by run and updated by the user's swipes through pageListener.
     */
    private int bannerIndex = 0;
    private ArrayList<Banner> banners = new ArrayList<>();

    public TspCaseFragment() {
        super(R.layout.tsp_case_fragment);
    }

    @Override
    public void initView() {
        titleBar = (ViewTitle) findViewById(R.id.titlebar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.body);
        bannerLayout = (ViewGroup) findViewById(R.id.banner_layout);
        bannerPager = (LoopViewPager) findViewById(R.id.viewpager_banner);
        bannerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 刷新样式
        refreshLayout.setColorSchemeResources(R.color.color_common_green);
        refreshLayout.setOnRefreshListener(this);

        // 热门、随机
        findViewById(R.id.random).setOnClickListener(this);
        findViewById(R.id.popularity).setOnClickListener(this);

        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(appBarListener);
        // Banner height is two fifths of screen width, e.g. 1080 px wide gives 432 px.
        bannerPager.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 2 / 5;
        // The adapter holds the same categories list that this fragment refills later.
        pagerAdapter = new CaseListPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorHeight(0);
        // Keeps up to three pages on each side alive, so their fragments and loaded lists survive
        // nearby tab switches.
        viewPager.setOffscreenPageLimit(3);
    }

    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Pull-to-refresh is enabled only while the app bar is fully expanded; once it has
            // scrolled at all, the gesture goes to the content.
            refreshLayout.setEnabled(verticalOffset == 0);
        }
    };

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            refActivityId = args.getLong(KEY_REF_ACTIVITY_ID);
            caseType = args.getString(KEY_CASE_TYPE);
        }
        CaseRequest.loadHead(refActivityId, this);
        query = new CaseListParams();
        query.refActivityId = refActivityId;
        // Type 3 matches the random button and the default type of the list fragments.
        query.type = 3;
        query.caseType = caseType;
        CaseRequest.loadCategories(query, this);
    }

    @Override
    public void initListener() {
        titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // The new page gets no category code and the search flag, so it shows its search
                // bar and waits for a keyword.
                CaseListFragment listFragment = new CaseListFragment();
                Bundle args = new Bundle();
                args.putLong(CaseListFragment.KEY_REF_ACTIVITY_ID, refActivityId);
                args.putString(CaseListFragment.KEY_CASE_TYPE, caseType);
                args.putBoolean(CaseListFragment.KEY_IS_SEARCH, true);
                listFragment.setArguments(args);
                FragmentNavigator.addFragmentDefault(getFragmentManager(), listFragment, CaseListFragment.TAG);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // Reuses the query built in initData, so a refresh always asks with type 3.
        CaseRequest.loadHeadAndCategories(refActivityId, query, this);
    }

    @Override
    public void onBannersLoaded(ArrayList<Banner> data) {
        // Both result callbacks stop the spinner, so it ends with whichever reply arrives first.
        refreshLayout.setRefreshing(false);
        // Stops any running carousel before the adapter is replaced, so only one run stays posted.
        stopBannerScroll();
        banners.clear();
        banners.addAll(data);
        if (banners.size() > 0) {
            bannerAdapter = new BannerAdapter((BaseActivity) getActivity(), banners, refActivityId, 1);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerIndicator.setOnPageChangeListener(pageListener);
            // A single banner has nothing to cycle to, so the indicator hides and no scroll
            // starts.
            if (banners.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
                startBannerScroll();
            }
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategoriesLoaded(CaseMainModelList data) {
        refreshLayout.setRefreshing(false);
        categories.clear();
        categories.addAll(data.other);
        // Set before notifying, so any fragment built for the new tabs gets the activity id and
        // case type.
        pagerAdapter.setQuery(refActivityId, caseType);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();        // 更新标签内容
        // The tab flagged selected becomes current; if several are flagged, the last one wins.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).selected) {
                viewPager.setCurrentItem(i);
            }
        }

        // Each newly selected tab reloads its cases so it shows the current type; getItem returns
        // the fragment cached for that slot, or creates one if the slot is empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 把获取焦点的当前项刷新一下
                Fragment item = pagerAdapter.getItem(position);
                if (item != null) {
                    if (item instanceof CaseListFragment) {
                        ((CaseListFragment) item).loadCases();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only banner and case requests are sent from this fragment, so the vote callbacks have
     * nothing to do.
     */
    @Override
    public void onVoteSucceeded(VoteInfo data) {

    }

    @Override
    public void onVoteAwardLoaded(VoteAward data) {

    }

    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
        }
    };

    private void stopBannerScroll() {
        bannerScrolling = false;
        bannerLayout.removeCallbacks(this);
    }

    private void startBannerScroll() {
        // Needs at least two banners and no run already posted.
        if (banners.size() > 1 && !bannerScrolling) {
            bannerScrolling = true;
            bannerLayout.postDelayed(this, scrollDelay);
        }
    }

    @Override
    public void run() {
        // Pre-increments, then wraps: with 3 banners, index 2 moves the pager to 3 and the index
        // resets to 0, so the next tick moves to 1.
        bannerPager.setCurrentItem(++bannerIndex);
        if (bannerIndex >= banners.size()) {
            bannerIndex = 0;
        }
        // Reposts itself every scrollDelay until stopBannerScroll removes it from bannerLayout.
        bannerLayout.postDelayed(this, scrollDelay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popularity:
                // Highlights the chosen button and greys the other, then gives every tab type 1
                // and reloads the visible one.
                viewHelper.setBackgroundColor(R.id.popularity, ContextCompat.getColor(getContext(), R.color.color_1a5e9b));
                viewHelper.setBackgroundColor(R.id.random, ContextCompat.getColor(getContext(), R.color.color_999999));
                pagerAdapter.refreshFragments(1, viewPager.getCurrentItem());
                break;
            case R.id.random:
                // Same flow as popularity, with type 3.
                viewHelper.setBackgroundColor(R.id.random, ContextCompat.getColor(getContext(), R.color.color_1a5e9b));
                viewHelper.setBackgroundColor(R.id.popularity, ContextCompat.getColor(getContext(), R.color.color_999999));
                pagerAdapter.refreshFragments(3, viewPager.getCurrentItem());
                break;
            default:
                break;
        }

    }
}
