/*
 * Lists live sessions for a project: a paged, pull-to-refresh list of past lives shown two per
 * row, under a header with a rotating banner of current lives and a list of upcoming ones.
 * onRetryClick and onRefresh reset nextId to -1 and request the first page. Those results come
 * back through onLiveListLoaded, which rebuilds the row groups and rebinds the header. onLoadMore
 * requests further pages, and onLiveListLoadedMore appends them. Items with status 3 open the
 * project list or request a meeting schedule, which arrives in onScheduleLoaded; other items open
 * the video live screen. The activity is itself the Runnable that advances the banner every three
 * seconds, posted on the recycler view and guarded by autoScrolling.
 */
package cn.lanvelio.doctor.business.study.live.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.project.detail.BatchLiveRequest;
import cn.lanvelio.doctor.business.activity.project.detail.MeetingScheduleCallback;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.model.live.LiveHomeData;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.study.live.list.project.ProjectListActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.Indicator.LinePageIndicator;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectLiveListActivity extends BaseActivity implements MeetingScheduleCallback, LiveListCallback,
        LYRecyclerView.OnLoadMoreListener, PullDownRefreshListener, Runnable {
    private LYRecyclerView recyclerView;
    /**
     * Cursor sent with the next page request; it is reset to -1 on init and refresh, and
     * onLoadMore sends nothing while it is -1 or below.
     */
    private long nextId;
    /**
     * Each inner list is one row of up to two past lives. The adapter is built on this same list,
     * so it is changed in place and never reassigned.
     */
    private List<List<LiveHomeData.LivedPage.LivedItem>> listGroups = new ArrayList<>();
    private LivedLiveAdapter adapter;
    LoopViewPager bannerPager;//顶部多Banner滚轮播广告条
    LinePageIndicator bannerIndicator;
    private List<LiveHomeData.LivingItem> livingList;
    private View bannerLayout;
    /**
     * Index the auto-scroll advances from, kept in step with swipes by pageListener.
     */
    int bannerPosition = 0;
    /**
     * True while a scroll Runnable chain is posted, so repeated header binds do not start a second
     * chain.
     */
    boolean autoScrolling;
    /**
     * Open id of the last status-3 banner or upcoming item tapped, passed on to the schedule
     * screen.
     */
    private String meetingOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_live_list_activity_layout);
        initView();
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        nextId = -1;
        LiveListRequest.requestInit(nextId, 0, this);
    }

    private void initView() {
        progressHelper = ViewFinder.create(this);
        recyclerView = findViewById(R.id.recyclerlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LivedLiveAdapter(this, listGroups);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<LiveHomeData.LivedPage.LivedItem>() {
            @Override
            public void onItemClick(int position, LiveHomeData.LivedPage.LivedItem data) {
                // Status 3 opens the project list with the course open id and title; any other
                // status opens the video live screen.
                if (data.status ==3){
                    Intent intent = new Intent(ProjectLiveListActivity.this, ProjectListActivity.class);
                    intent.putExtra("data", data.courseOpenId);
                    intent.putExtra("title", data.title);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ProjectLiveListActivity.this, VideoLiveActivity.class);
                    intent.putExtra("openId", data.courseOpenId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLiveListLoaded(final LiveHomeData data) {
        recyclerView.onRefreshComplete();
        LiveHomeData.LivedPage livedPage = data.lived;
        // Without a lived page the old groups stay, but the header is still rebound below.
        if (livedPage != null && livedPage.list != null) {
            nextId = livedPage.nextId;
            listGroups.clear();
            // Items are paired into rows, so five items give [0,1], [2,3] and [4]; the bound check
            // adds a second item only when one exists.
            for (int i = 0; i < livedPage.list.size(); i = i + 2) {
                List<LiveHomeData.LivedPage.LivedItem> itemList = new ArrayList<>();
                itemList.add(livedPage.list.get(i));
                if (i + 1 <= livedPage.list.size() - 1) {
                    itemList.add(livedPage.list.get(i + 1));
                }
                listGroups.add(itemList);
            }
        }

        // The header is set again on each full load so that it reflects the living and upcoming
        // data captured in this call.
        adapter.setListHeader(R.layout.project_live_header_layout, new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder headerHolder) {
                bannerPager = headerHolder.findItemView(R.id.vpBanner);//顶部多Banner滚轮播
                bannerIndicator = headerHolder.findItemView(R.id.cpiBannerIndicator);//顶部多Banner滚轮播Indicator
                bannerLayout = headerHolder.findItemView(R.id.banner_layout);
                View futureLayout = headerHolder.findItemView(R.id.live_future_layout);
                if (data.living != null && data.living.size() > 0) {
                    livingList = data.living;
                    bannerLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                    // Pager height is the 16:9 image height plus 40dp, and the division comes
                    // first: a 1080px screen gives 1080 / 16 = 67, times 9 = 603px, plus 40dp.
                    params.height = ScreenUtils.getScreenWidth(ProjectLiveListActivity.this) / 16 * 9 +
                            DensityUtil.dip2px(ProjectLiveListActivity.this,40.0F);
                    bannerPager.setLayoutParams(params);
                    final LiveBannerAdapter liveBannerAdapter = new LiveBannerAdapter(ProjectLiveListActivity.this, data.living);
                    bannerPager.setAdapter(liveBannerAdapter);
                    bannerPager.setFocusableInTouchMode(false);
                    bannerPager.requestFocus();
                    liveBannerAdapter.setOnBannerClickListener(new LiveBannerAdapter.OnBannerClickListener<LiveHomeData.LivingItem>() {
                        @Override
                        public void onBannerClick(int position, LiveHomeData.LivingItem data) {
                            // Status 3 asks for the meeting schedule and remembers its open id for
                            // onScheduleLoaded; other statuses open the video live screen
                            // directly.
                            if (data.status == 3) {
                                BatchLiveRequest.requestMeetingSchedule(data.azMeetingOpenId, ProjectLiveListActivity.this);
                                meetingOpenId = data.azMeetingOpenId;
                            } else {
                                Intent intent = new Intent(ProjectLiveListActivity.this, VideoLiveActivity.class);
                                intent.putExtra("openId", data.courseOpenId);
                                startActivity(intent);
                            }
                        }
                    });
                    bannerIndicator.setViewPager(bannerPager);
                    bannerIndicator.setOnPageChangeListener(pageListener);
                    // A single banner hides the indicator, disables swiping and stops auto-scroll.
                    // The startAutoScroll call below then does nothing, because it needs more than
                    // one item.
                    if (livingList.size() == 1) {
                        bannerIndicator.setVisibility(View.INVISIBLE);
                        bannerPager.setNoScroll(true);
                        stopAutoScroll();
                    } else {
                        bannerIndicator.setVisibility(View.VISIBLE);
                        bannerPager.setNoScroll(false);
                    }
                    startAutoScroll();
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
                if (data.liveFuture != null && data.liveFuture.size() > 0) {
                    futureLayout.setVisibility(View.VISIBLE);
                    LYRecyclerView futureList = headerHolder.findItemView(R.id.future_list);
                    // The nested list is sized at 103dp per upcoming item so all its rows fit
                    // inside the header.
                    futureList.getLayoutParams().height = DensityUtil.dip2px(ProjectLiveListActivity.this, 103.0F) * data.liveFuture.size();
                    futureList.setLayoutManager(new LinearLayoutManager(ProjectLiveListActivity.this));
                    final FutureLiveAdapter adapter = new FutureLiveAdapter(ProjectLiveListActivity.this, data.liveFuture);
                    futureList.setAdapter(adapter);
                    futureList.setFocusableInTouchMode(false);
                    futureList.requestFocus();
                    adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<LiveHomeData.FutureLiveItem>() {
                        @Override
                        public void onItemClick(int position, LiveHomeData.FutureLiveItem data) {
                            if (data.status == 3) {
                                BatchLiveRequest.requestMeetingSchedule(data.azMeetingOpenId, ProjectLiveListActivity.this);
                                meetingOpenId = data.azMeetingOpenId;
                            } else {
                                Intent intent = new Intent(ProjectLiveListActivity.this, VideoLiveActivity.class);
                                intent.putExtra("openId", data.courseOpenId);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    futureLayout.setVisibility(View.GONE);
                }
            }
        });
        adapter.notifyDataSetChanged();
        // Posted so the scroll to the top runs after the recycler view has laid out the changed
        // data.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToItem(0);
            }
        });
    }

    @Override
    public void onScheduleLoaded(List<LiveBean> scheduleItem) {
        if (scheduleItem != null && scheduleItem.size() > 0) {
            // 任一直播需先登录或认证时不进入日程页
            for (LiveBean liveBean : scheduleItem) {
                if (checkLoginAndVerify(liveBean.needLogin == 1, liveBean.needVertify == 1)) {
                    return;
                }
            }
            // Copied into an ArrayList because the bundle's parcelable list setter takes that
            // type.
            ArrayList<LiveBean> items = new ArrayList<>();
            items.addAll(scheduleItem);
            Bundle bundle = new Bundle();
            bundle.putString("meeting_opeanid", meetingOpenId);
            bundle.putParcelableArrayList("meeting_schedule", items);
            openActivityWithArgs(ScheduleVideoLiveActivity.class, bundle);
        }
    }

    /**
     * Tracks the page the user swipes to, so the next auto-scroll continues from there.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            bannerPosition = position;
        }
    };
    /**
     * Delay between banner advances, in milliseconds.
     */
    final int autoScrollDelay = 3 * 1000;

    private void startAutoScroll() {
        // Reads livingList, which the header bind sets before calling this.
        if (livingList.size() > 1 && !autoScrolling) {
            autoScrolling = true;
            recyclerView.postDelayed(this, autoScrollDelay);
        }
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        // Removes any posted run so the banner stops advancing; onDestroy calls this as well.
        recyclerView.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (bannerPager != null) {
            bannerPager.setCurrentItem(++bannerPosition);
        }
        if (bannerPosition >= livingList.size()) {
            bannerPosition = 0;
        }
        recyclerView.postDelayed(this, autoScrollDelay);
    }

    @Override
    public void onLiveListLoadedMore(LiveHomeData data) {
        recyclerView.onRefreshComplete();
        LiveHomeData.LivedPage livedPage = data.lived;
        if (livedPage != null && livedPage.list != null) {
            nextId = livedPage.nextId;
            // Pairs items into rows as onLiveListLoaded does, but appends to the existing groups
            // instead of clearing them.
            for (int i = 0; i < livedPage.list.size(); i = i + 2) {
                List<LiveHomeData.LivedPage.LivedItem> itemList = new ArrayList<>();
                itemList.add(livedPage.list.get(i));
                if (i + 1 <= livedPage.list.size() - 1) {
                    itemList.add(livedPage.list.get(i + 1));
                }
                listGroups.add(itemList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(int i, int i1, int i2) {
        // A cursor of -1 or below sends nothing and just clears the loading and refresh
        // indicators.
        if (nextId > -1) {
            LiveListRequest.requestLoadMore(nextId, 1, this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public boolean canRefresh(PullDownRefreshLayout layout, View listView, View headerView) {
        // Pull-down refresh is allowed only while the list is scrolled to the top.
        return recyclerView.isAtTop();
    }

    @Override
    public void onRefresh(PullDownRefreshLayout layout) {
        nextId = -1;
        LiveListRequest.requestRefresh(nextId, 0, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending banner Runnable so it no longer runs after the screen is gone.
        stopAutoScroll();
    }
}
