/*
 * Fills the home screen: HomeDataCallback.initHome or refreshHome loads the data, and each
 * HomeView show method fills one section (banners, categories, recommended video, live list,
 * columns, courses, sickness tabs, hot question, activity image) and stops the pull-to-refresh
 * spinner. The recommended video starts on its own through checkVideoVisibility, which runs again
 * on resume, on new recommendations and on app bar moves; it needs Wi-Fi, a visible play button,
 * pausedByUser false and videoStarted false. When a slice ends, videoListener moves on to the next
 * slice of the current group. The fragment is also the Runnable that advances the banner every
 * scrollIntervalMillis. A connectivity receiver is registered in onResume and unregistered in
 * onPause. Clicks pass login and verification checks before starting the target screen with the
 * extras it expects.
 */
package cn.lanvelio.doctor.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.project.ProjectCollectionActivity;
import cn.lanvelio.doctor.business.activity.project.detail.BatchLiveRequest;
import cn.lanvelio.doctor.business.activity.project.detail.LiveListCallback;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeActivity;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.common.banner.BannerAdapter;
import cn.lanvelio.doctor.business.home.course.NewCourseActivity;
import cn.lanvelio.doctor.business.home.openClass.OpenClassActivity;
import cn.lanvelio.doctor.business.home.sickness.SicknessPagerAdapter;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.search.SearchMainActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.department.SortActivity;
import cn.lanvelio.doctor.business.study.live.ScheduleVideoLiveActivity;
import cn.lanvelio.doctor.business.study.live.list.ProjectLiveListActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.OrientationController;
import cn.lanvelio.doctor.framework.media.video.RTMPVideoView;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.Indicator.LinePageIndicator;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.ViewPagerNoScroll;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays five roles at once: refresh listener, click listener for most views, LiveListCallback that
 * receives a live schedule, HomeView that receives the loaded sections, and the Runnable posted on
 * rootView as the banner auto-scroll tick.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LiveListCallback, HomeView, Runnable {

    /**
     * Arguments for setPlayState; any other value makes it return with no effect. PLAY is passed
     * when new content replaces the video, PAUSE when the page is left or the video scrolls out of
     * view.
     */
    protected static final int TAB_STATE_PAUSE = 1;
    protected static final int TAB_STATE_PLAY = 2;
    RelativeLayout searchBar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    LoopViewPager bannerPager;
    LinePageIndicator bannerIndicator;
    XTabLayout tabLayout;
    ViewPagerNoScroll mainViewPager;
    View searchLayout;

    BannerAdapter bannerAdapter;
    LinearLayout appBarContent;
    LinearLayout categoryLayout;
    ImageView activityImage;
    TextView columnMore;
    TextView contentMore;
    LoopViewPager columnPager;
    LinePageIndicator columnIndicator;
    LYRecyclerView courseList;
    boolean bannerScrolling;
    LYRecyclerView liveList;

    HomeColumnAdapter columnAdapter;
    HomeRecommendAdapter courseAdapter;
    TextView courseMore;
    public OrientationController videoPlayer;

    RoundedImageView doctorHead;
    ImageView verifyFlag;
    ImageView noVerifyFlag;
    TextView doctorName;
    TextView doctorPost;
    TextView doctorHospital;
    TextView changeButton;
    /**
     * Message codes for messageHandler, also passed as both channel arguments when home data is
     * loaded or refreshed.
     */
    protected static final int CHANNEL_ONE = 1;
    protected static final int CHANNEL_TWO = 2;

    /**
     * Reused across resumes: onResume adds the connectivity action and registers networkReceiver
     * with it, and onPause unregisters it, so the two calls must stay paired.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Flipped by cellular reports in videoListener.onNetworkChanged so the pause and hint happen
     * only on alternate reports; a Wi-Fi report clears it.
     */
    private boolean noWifiHintShown = false;

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    /**
     * Copy of the last banners shown. Its size drives the more-than-one check in startBannerScroll
     * and the wrap-around in run. bannerPosition is the index last set by run or, on a swipe, by
     * bannerPageListener.
     */
    ArrayList<Banner> bannerList = new ArrayList<>();
    int bannerPosition = 0;
    /**
     * Delay in milliseconds between automatic banner advances, used for the first post and for
     * every repost in run.
     */
    final int scrollIntervalMillis = 3000;
    private TextView videoTitle;
    private RTMPVideoView videoView;
    private RelativeLayout videoCenterLayout;
    private ImageView demandCover;
    private ImageView muteButton;
    private ImageView playCenterButton;
    /**
     * Index into groups of the recommendation on show; nothing in this class assigns it past its
     * initial 0, so every lookup reads the first group.
     */
    private int selectedGroup = 0;
    /**
     * Index into the current group's sliceArray of the part being played; showRecommend resets it
     * to 0 and onPlayEnd advances it.
     */
    private int selectedCourse = 0;
    /**
     * playIfNetworkAvailable clears all callbacks and messages of this handler before it toggles
     * playback.
     */
    private Handler handler = new Handler();
    /**
     * Guard for onPlayEnd: false means the next end event is handled, after which it stays true
     * until onPlay clears it. resetVideo and showRecommend also clear it, and checkVideoVisibility
     * auto-plays only while it is false.
     */
    private boolean videoStarted = false;
    /**
     * Set in onPause and cleared in onUpdateResume; while it is true, checkVideoVisibility never
     * starts playback.
     */
    private boolean pausedByUser = false;
    /**
     * Flipped by the mute button and passed unchanged to videoView.setMute; the button icon
     * follows it.
     */
    private boolean soundOn = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first change-button click and reused for later clicks.
     */
    private HomeDataCallback updateRequest;
    /**
     * Recommendation groups taken from showRecommend. The video, cover, doctor info and click
     * handling all read groups.get(selectedGroup), so most uses check the size first.
     */
    List<HomeData.Recommend> groups = new ArrayList<>();
    private SicknessPagerAdapter departmentTabAdapter;
    /**
     * Set only by showQuestions; the ask-next and question_layout click cases read its id.
     */
    private HomeData.QuestionItem hotQuestion;
    private HomeData.ActivityLink activityInfo = new HomeData.ActivityLink();
    /**
     * Shared by the live-item click, which stores the meeting openId, and onScheduleLoaded, which
     * adds the schedule list and opens ScheduleVideoLiveActivity with this same bundle. Later
     * clicks overwrite both keys.
     */
    private Bundle extrasBundle = new Bundle();

    /**
     * Runs when the page becomes current again: it restarts banner scrolling, clears pausedByUser
     * so auto-play may resume, and rechecks the video. If the agreed flag is still false but a
     * user is now cached, for example when none was cached at initData, it expands the app bar,
     * reloads every home section and sets agreed, so the reload happens once.
     */
    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        startBannerScroll();
        pausedByUser = false;
        checkVideoVisibility();
        if (!BaseApplication.getInstance().isAgreed() && BaseApplication.getInstance().getUserCache() != null) {
            resetAppBarBehavior();
            HomeDataCallback.initHome(1, 1, this);
            BaseApplication.getInstance().setAgreed(true);
        }
    }

    /**
     * Stops the video for either state and lets the screen sleep. PLAY calls pause() and always
     * reloads the cover. PAUSE calls pausePlayback() and reloads the cover only if a part has
     * already ended (videoStarted). Does nothing when videoView is null.
     */
    public void setPlayState(int state) {
        if (state != TAB_STATE_PAUSE && state != TAB_STATE_PLAY) {
            return;
        }
        if (videoView != null) {
            if (state == TAB_STATE_PLAY) {
                videoView.pause();
                loadCover();
            } else {
                videoView.pausePlayback();
                if (videoStarted) {
                    loadCover();
                }
            }
            AppStateUtils.setAppPlaying(BaseApplication.getContext(), false);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Registers networkReceiver for connectivity changes while the page is shown; onPause
     * unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Stops the banner timer, stops the video and sets pausedByUser, so checkVideoVisibility will
     * not restart playback until onUpdateResume clears the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopBannerScroll();
        if (videoView != null) {
            setPlayState(TAB_STATE_PAUSE);
            pausedByUser = true;
        }
        getContext().unregisterReceiver(networkReceiver);
    }

    /**
     * Releases the player before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }

    /**
     * Binds the views and configures the widgets. initData and initListener read videoView,
     * videoCenterLayout and demandCover bound here, so this must run before them.
     */
    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.color_common_green);
        refreshLayout.setOnRefreshListener(this);
        searchBar = (RelativeLayout) findViewById(R.id.rlSearch);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctlBanner);//折叠view
        bannerPager = (LoopViewPager) findViewById(R.id.vpBanner);//banner下的viewpager
        bannerIndicator = (LinePageIndicator) findViewById(R.id.cpiBannerIndicator);//轮播指示器
        appBarContent = (LinearLayout) findViewById(R.id.llAppBarLayout);
        categoryLayout = (LinearLayout) findViewById(R.id.llCategory);
        activityImage = (ImageView) findViewById(R.id.ivActivity);
        columnMore = (TextView) findViewById(R.id.tvColumnMore);
        contentMore = (TextView) findViewById(R.id.tvContentMore);
        columnPager = (LoopViewPager) findViewById(R.id.vpColumn);
        columnIndicator = (LinePageIndicator) findViewById(R.id.cpiColumnIndicator);
        courseList = (LYRecyclerView) findViewById(R.id.rvCourse);
        liveList = (LYRecyclerView) findViewById(R.id.rvLive);
        courseMore = (TextView) findViewById(R.id.tvYGCourseMore);
        doctorHead = (RoundedImageView) findViewById(R.id.rivDoctorHead);
        verifyFlag = (ImageView) findViewById(R.id.ivVerifyFlag);
        noVerifyFlag = (ImageView) findViewById(R.id.ivNoVerifyFlag);
        doctorName = (TextView) findViewById(R.id.tvDoctorName);
        doctorPost = (TextView) findViewById(R.id.tvPost);
        doctorHospital = (TextView) findViewById(R.id.tvHospital);
        changeButton = (TextView) findViewById(R.id.tvChange);//换一个按钮
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);//使用TabLayout的滚动tab实现病种推荐方式
        mainViewPager = (ViewPagerNoScroll) findViewById(R.id.vpMain);//使用viewpager实现滑动切换

        searchLayout = findViewById(R.id.search_layout);

        // The video title is marked selected and held to one line that ends in an ellipsis.
        viewHelper.setSelected(R.id.video_title_text, true);
        videoTitle = viewHelper.getView(R.id.video_title_text);
        videoTitle.setLines(1);
        videoTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The player is looked up inside home_video_layout, and its rotation, stream-switch and
        // progress bar controls are hidden for this inline preview.
        View videoLayout = findViewById(R.id.home_video_layout);
        videoView = videoLayout.findViewById(R.id.video_player);
        videoView.setBtnRenderRotationVisible(false);
        videoView.setBtnStreamChangeVisible(false);
        videoView.setIsDisplayProgressBar(false);

        videoCenterLayout = viewHelper.getView(R.id.video_center_layout);
        demandCover = viewHelper.getView(R.id.demand_cover);
        muteButton = viewHelper.getView(R.id.mute_button);
        playCenterButton = viewHelper.getView(R.id.demand_play_center);
        // The mute button is always shown; onClick switches its icon and setVideoControlsVisible
        // switches its background.
        muteButton.setVisibility(View.VISIBLE);
        // 设置折叠banner
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // The banner height is two fifths of the screen width, using integer division: a 1080px
        // wide screen gives 1080/5*2 = 432px, and a 1082px screen also gives 432 because 1082/5
        // truncates to 216.
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth(getActivity()) /5 * 2;
        bannerPager.setLayoutParams(layoutParams);
        // Despite its name, this horizontal manager goes to courseList, so the recommended courses
        // scroll sideways; liveList gets its own vertical manager in showLiveCourses.
        LinearLayoutManager liveManager = new LinearLayoutManager(getContext());
        liveManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseList.setLayoutManager(liveManager);
        // Posted so it runs after the first layout pass, when CoordinatorLayout has attached the
        // AppBarLayout.Behavior that setDragCallback casts. canDrag always returns true, so the
        // app bar accepts drag gestures in any state.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });
    }
    //折叠banner
    private void setDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
        // Casts without checking, so the app bar's Behavior must already be an
        // AppBarLayout.Behavior; resetAppBarBehavior checks with instanceof instead.
        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(dragCallback);
    }

    /**
     * Sets agreed when a user is already cached, so onUpdateResume does not load a second time,
     * then starts the first home load with this fragment as the receiver. showRecommend and
     * onPlayEnd call videoPlayer.buildStreamList, so videoPlayer must be set before any
     * recommendation arrives. The OrientationController wraps the player, the centre controls and
     * the cover, with 12dp of screen padding.
     */
    @Override
    public void initData() {
        if (BaseApplication.getInstance().getUserCache() != null) {
            BaseApplication.getInstance().setAgreed(true);
        }
        HomeDataCallback.initHome(CHANNEL_ONE, CHANNEL_ONE, this);
        videoPlayer = new OrientationController(getActivity(), videoView, videoCenterLayout, demandCover);
        videoPlayer.setScreenPadding(ScreenUtils.dp2px(getContext(), 12));
        videoPlayer.updateLayout();

    }

    /**
     * Sends all of these views to onClick, which dispatches by view id. activityImage,
     * video_layout, demand_play_center and question_layout get the listener later, when their data
     * is shown.
     */
    @Override
    public void initListener() {
        videoView.setOnVideoPlayListener(videoListener);
        changeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        findViewById(R.id.recommend_doctor_info).setOnClickListener(this);
        findViewById(R.id.video_player).setOnClickListener(this);
        findViewById(R.id.video_center_layout).setOnClickListener(this);
        findViewById(R.id.tvAskNext).setOnClickListener(this);
        columnMore.setOnClickListener(this);
        findViewById(R.id.tvLiveMore).setOnClickListener(this);
        contentMore.setOnClickListener(this);
        searchBar.setOnClickListener(this);
    }

    /**
     * Used when a slice has neither a 480 nor a 720 URL: shows the play controls and cover again
     * and toasts the link error.
     */
    private void showPlayError() {
        setVideoControlsVisible(true);
        loadCover();
        showToastShort(R.string.play_link_error);
    }

    // play current video
    public void playVideo() {
        setVideoControlsVisible(false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView.startPlay();
    }

    /**
     * true shows the centre layout and play button and gives the mute button a transparent
     * background; false hides both and gives the mute button the rounded drawable instead.
     */
    private void setVideoControlsVisible(boolean visible) {
        if (visible) {
            viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.demand_play_center, View.VISIBLE);
            findViewById(R.id.mute_button).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        } else {
            viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
            viewHelper.setVisibility(R.id.demand_play_center, View.GONE);
            findViewById(R.id.mute_button).setBackground(getResources().getDrawable(R.drawable.cornor_solid_transparent_radius_mute_bg));
        }
    }

    /**
     * Wrapper around playVideo that checks the network first; onPlayEnd uses it to start the next
     * slice. With no network it only shows a toast.
     */
    public void playDemandVideo() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.no_network);
        } else {
            playVideo();
        }
    }

    /**
     * Hides the controls, switches between playing and paused through togglePlayPause, and keeps
     * the screen on. Auto-play reaches the player by this path, through playIfNetworkAvailable.
     */
    public void pauseVideo() {
        setVideoControlsVisible(false);
        videoView.togglePlayPause();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears pending work on handler before toggling playback; with no network it only shows a
     * toast.
     */
    public void playIfNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.no_network);
        } else {
            handler.removeCallbacksAndMessages(null);
            pauseVideo();
        }
    }

    /**
     * Shows the link error when the current group has no slices. An empty groups list skips that
     * check and goes straight to the network check.
     */
    private void playCurrentIfReady() {
        if (groups.size() > 0 && groups.get(selectedGroup).sliceArray.size() == 0) {
            showToastShort(R.string.play_link_error);
        } else {
            playIfNetworkAvailable();
        }
    }

    /**
     * Shows the current group's cover, or the bundled video_cover image when the URL is empty.
     * Does nothing when groups is null or has no entry at selectedGroup.
     */
    private void loadCover() {
        if (groups != null && groups.size() > selectedGroup) {
            if (StringUtils.isEmpty(groups.get(selectedGroup).coverImg)) {
                demandCover.setImageResource(R.drawable.video_cover);
            } else {
                ImageUtils.displayWithPlaceholder(getContext(), demandCover, groups.get(selectedGroup).coverImg, -1, -1, R.drawable.common_placeholder_error_16_9,
                        R.drawable.common_placeholder_error_16_9);
            }
        }
    }

    /**
     * Called first in showBanners on every load: mutes the player and shows the sound-off icon,
     * hides the no-Wi-Fi hint, rewinds the seek position and clears videoStarted, so onPlayEnd and
     * auto-play start fresh.
     */
    private void resetVideo() {
        muteButton.setImageDrawable(getResources().getDrawable(R.drawable.video_sound_off_btn));
        viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
        videoView.setMute(true);
        videoView.resetSeekPosition();
        videoStarted = false;
    }

    /**
     * Fills the video card only when the list reaches selectedGroup; otherwise the old content
     * stays. It stops the current video through setPlayState(PLAY), replaces groups, fills the
     * doctor, title and cover from the current group, and loads the first slice's 480 and 720 URLs
     * into videoPlayer. It then rewinds, clears videoStarted and calls checkVideoVisibility, which
     * may start auto-play.
     */
    @Override
    public void showRecommend(List<HomeData.Recommend> list) {
        refreshLayout.setRefreshing(false);

        if (list != null && list.size() > selectedGroup) {
            setPlayState(TAB_STATE_PLAY);
            groups = list;
            viewHelper.setVisibility(R.id.video_layout, View.VISIBLE);
            viewHelper.setOnClickListener(R.id.video_layout, this);

            if (!StringUtils.isEmpty(groups.get(selectedGroup).doctor.head)) {
                ImageUtils.displayWithPlaceholder(getContext(), (RoundedImageView) findViewById(R.id.rivDoctorHead), groups.get(selectedGroup).doctor.head, -1, -1, R.drawable.common_head_icon,
                        R.drawable.common_head_icon);
            } else {
                viewHelper.setImageDrawable(R.id.rivDoctorHead, getResources().getDrawable(R.drawable.common_head_icon));
            }
            // The verified badge follows doctor.certified == 1; any other value hides it.
            if (groups.size() > 0 && groups.get(selectedGroup).doctor.certified == 1) {
                findViewById(R.id.ivVerifyFlag).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ivVerifyFlag).setVisibility(View.GONE);
            }
            ((TextView )findViewById(R.id.tvDoctorName)).setText(groups.get(selectedGroup).doctor.docName);
            ((TextView )findViewById(R.id.tvPost)).setText(groups.get(selectedGroup).doctor.postName);
            ((TextView )findViewById(R.id.tvHospital)).setText(groups.get(selectedGroup).doctor.hosName);

            viewHelper.setVisibility(R.id.video_title, View.VISIBLE);
            // When there is a title, the more view is hidden. When there is none, the title is
            // blanked and the more view keeps whatever visibility it had.
            if (!TextUtils.isEmpty(groups.get(selectedGroup).title)) {
                viewHelper.setText(R.id.video_title_text, groups.get(selectedGroup).title);
                viewHelper.setVisibility(R.id.video_title_more, View.INVISIBLE);
            } else {
                viewHelper.setText(R.id.video_title_text, "");
            }
            if (StringUtils.isEmpty(groups.get(selectedGroup).coverImg)) {
                demandCover.setImageResource(R.drawable.video_cover);
            } else {
                ImageUtils.displayWithPlaceholder(getContext(), demandCover, groups.get(selectedGroup).coverImg, -1, -1, R.drawable.common_placeholder_error_16_9,
                        R.drawable.common_placeholder_error_16_9);
            }

            viewHelper.setOnClickListener(R.id.demand_play_center, this);
            // Each new recommendation starts from the first slice. If the group has no slices,
            // videoPlayer keeps the stream list it had before.
            selectedCourse = 0;
            if (groups.get(selectedGroup).sliceArray.size() > 0) {
                CourseCatelog demand = groups.get(selectedGroup).sliceArray.get(selectedCourse);
                videoPlayer.buildStreamList(demand.getCourseUrl480(), demand.getCourseUrl720());
                // checkout video source
                if (TextUtils.isEmpty(demand.getCourseUrl480()) && TextUtils.isEmpty(demand.getCourseUrl720())) {
                    showPlayError();
                }
            }
            videoView.resetSeekPosition();
            videoStarted = false;
            checkVideoVisibility();
        }
    }

    /**
     * Shows the live section with a vertical list tall enough for every row at 115dp: three
     * courses give 3 × 115 = 345dp, converted to pixels. Clicking a course asks BatchLiveRequest
     * for its schedule, which comes back in onScheduleLoaded, and stores the openId in
     * extrasBundle for that screen. A null or empty list hides the section.
     */
    @Override
    public void showLiveCourses(List<HomeData.LiveCourse> list) {
        refreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            viewHelper.setVisibility(R.id.live_title_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.rvLive, View.VISIBLE);
            ViewGroup.LayoutParams params = liveList.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = list.size() * DensityUtil.dp2px(getContext(), 115.0F);
            liveList.setLayoutParams(params);
            liveList.setLayoutManager(new LinearLayoutManager(getContext()));
            HomeLiveAdapter liveAdapter = new HomeLiveAdapter(getContext(), list,this);
            liveList.setAdapter(liveAdapter);
            liveAdapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<HomeData.LiveCourse>() {
                @Override
                public void onItemClick(int position, HomeData.LiveCourse liveCourse) {
                    BatchLiveRequest.requestMeetingSchedule(liveCourse.openId, HomeFragment.this);
                    extrasBundle.putString("meeting_opeanid", liveCourse.openId);
                }
            });
        } else {
            viewHelper.setVisibility(R.id.live_title_layout, View.GONE);
            viewHelper.setVisibility(R.id.rvLive, View.GONE);
        }
    }

    /**
     * Opens the schedule screen only if no item is blocked: the loop returns at the first item for
     * which doAuthControl returns true, given its needLogin and needVertify flags as booleans. The
     * list is copied into an ArrayList because putParcelableArrayList takes one. A null or empty
     * list does nothing.
     */
    @Override
    public void onScheduleLoaded(List<LiveBean> liveBeanList) {
        if (liveBeanList != null && liveBeanList.size() > 0) {
            // every live item has to pass the login/verify check before opening the schedule
            for (LiveBean liveBean : liveBeanList) {
                if (doAuthControl(liveBean.needLogin == 1, liveBean.needVertify == 1)) {
                    return;
                }
            }
            ArrayList<LiveBean> beanList = new ArrayList<>();
            beanList.addAll(liveBeanList);
            extrasBundle.putParcelableArrayList("meeting_schedule", beanList);
            goNextActivity(ScheduleVideoLiveActivity.class, extrasBundle);
        }
    }

    /**
     * Acts only when videoView reports status 2005. It then stops the video through
     * setPlayState(PAUSE), shows the play controls over a transparent cover set after the cover
     * reload, and lets the screen sleep. Callers use it when the video area leaves view while the
     * play button is hidden.
     */
    public void showCoverIfPaused() {
        if (videoView == null || videoView.getCurrentStatus() != 2005) {
            return;
        }
        setPlayState(TAB_STATE_PAUSE);
        setVideoControlsVisible(true);
        demandCover.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
        viewHelper.setVisibility(R.id.demand_play_center, View.VISIBLE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Moves the app bar back to offset 0, fully expanded, if it is scrolled; used before reloads
     * so the banner and video show again. Does nothing if the behavior is not an
     * AppBarLayout.Behavior.
     */
    private void resetAppBarBehavior() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    @Override
    protected String getPageKey() {
        return "HomeFragment";
    }

    /**
     * Uses the search_hint_default string when the given hint is null or empty.
     */
    @Override
    public void showDefaultText(String text) {
        if (!StringUtils.isEmpty(text)) {
            ((TextView) findViewById(R.id.search_hint_home)).setText(text);
        } else {
            ((TextView) findViewById(R.id.search_hint_home)).setText(R.string.search_hint_default);
        }
    }

    /**
     * Resets the video state, then rebuilds the banner pager and keeps a copy of the list in
     * bannerList. A single banner hides the indicator, stops swiping and stops the timer; the
     * startBannerScroll call after that does nothing, because it needs more than one banner. Two
     * or more banners allow swiping again and start the timer unless it is already running. A null
     * or empty list hides the banner area and leaves bannerList unchanged.
     */
    @Override
    public void showBanners(final List<Banner> list) {
        resetVideo();
        refreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            viewHelper.setVisibility(R.id.banner_layout, View.VISIBLE);
            bannerList.clear();
            bannerList.addAll(list);
            bannerAdapter = new BannerAdapter((BaseActivity) getActivity(), list);
            bannerAdapter.setBannerPageId(1);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerIndicator.setOnPageChangeListener(bannerPageListener);
            if (list.size() == 1) {
                bannerIndicator.setVisibility(View.INVISIBLE);
                bannerPager.setNoScroll(true);
                stopBannerScroll();
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
                bannerPager.setNoScroll(false);
            }
            startBannerScroll();
        } else {
            viewHelper.setVisibility(R.id.banner_layout, View.GONE);
        }
    }

    /**
     * Rebuilds one tile per category, and each tile's click listener dispatches on targetType. The
     * list must not be null, because the loop reads list.size() without a check.
     */
    @Override
    public void showCategories(List<HomeData.Category> list) {
        refreshLayout.setRefreshing(false);
        categoryLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final HomeData.Category category = list.get(i);
            View view = getLayoutInflater().inflate(R.layout.view_home_category, categoryLayout, false);
            ImageView image = view.findViewById(R.id.img);
            TextView text = view.findViewById(R.id.text);
            // The same spaceX38 dimension is used as both the width and the height of the icon.
            int margin = getResources().getDimensionPixelSize(R.dimen.spaceX38);
            ImageUtils.displayWithPlaceholder(getContext(), image, category.img, margin, margin, R.drawable.common_placeholder_empty_error,
                    R.drawable.common_placeholder_empty_error);
            text.setText(category.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both analytics events fire before the auth check, so a click is counted even
                    // when the user is sent to log in or shown a popup.
                    MobclickAgent.onEvent(getContext(), "Home_MiddleBannerIcon_Click");
                    AnswerCallback.sendDotWithRemarks(-500L, "home_small_banner", category.id + "");
                    if (checkAuth(category.needLogin, category.needVertify)) {
                        return;
                    }
                    // targetType picks the destination. 2 opens target as a web page with the
                    // session appended. 8 and 9 open TspCaseActivity as case type B or C. 15 and
                    // 20 read target as an activity or column id, 10 reads it as a tag id for
                    // StudyActivity, and 7 passes it as a problem openId. 16, 17 and 21 ignore
                    // target. Any other type shows the parameter error toast.
                    switch (category.targetType) {
                        case 2:
                            openHomeWebLink(category);
                            break;
                        case 8:
                            openTspCase(category.target, "B");
                            break;
                        case 9:
                            openTspCase(category.target, "C");
                            break;
                        case 15:
                            openActivityDetail(Long.parseLong(category.target));
                            break;
                        case 16:
                            goNextActivity(SortActivity.class);
                            break;
                        case 10:
                            // A target that is not a number is caught here and reported with the
                            // parameter error toast, and StudyActivity is not started.
                            try {
                                Intent tagIntent = new Intent(getContext(), StudyActivity.class);
                                tagIntent.putExtra("page_flag", 4101);
                                tagIntent.putExtra("page_title", category.title);
                                tagIntent.putExtra("page_tag_id", Long.parseLong(category.target));
                                startActivity(tagIntent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 7:
                            openProblem(category.target);
                            break;
                        case 17:
                            Bundle extras = new Bundle();
                            extras.putInt("page_flag", 9272);
                            goNextActivity(ProjectCollectionActivity.class, extras);
                            break;
                        case 21:
                            goNextActivity(ProjectLiveListActivity.class);
                            break;
                        case 20:
                            openColumn(Long.valueOf(category.target));
                            break;
                        default:
                            Toast.makeText(getContext(), StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            categoryLayout.addView(view);
        }
    }

    /**
     * Chooses between the member view of a column and its introduction. The user counts as
     * subscribed when target is in the subscribed family ids, or when the user holds an admin,
     * assistant or member role in that family; other role strings change nothing. Example: logged
     * in with role member on family 42 and target 42 opens MyColumnDetailActivity with id 42.
     * Logged out, or with no match, it opens ColumnIntroductionActivity.
     */
    private void openColumn(Long target) {
        Intent intent;
        Bundle extras;
        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();

        // check login
        boolean isLogged = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());

        // Logged in means a non-empty cached token; a null columnInfo leaves this false and sends
        // the user to the introduction page.
        boolean isSubscribed = false;

        if (columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0) {
            for (Long familyId : columnInfo.getSubscribeFamilys()) {
                if (target.equals(familyId)) {
                    isSubscribed = true;
                }
            }
        }
        if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
            for (UserColumnRole role : columnInfo.getOwnerFamilys()) {
                if (role.getFamilyId() == target.longValue()) {
                    switch (role.getRoleType()) {
                        case "admin":
                            isSubscribed = true;
                            break;
                        case "assistant":
                            isSubscribed = true;
                            break;
                        case "member":
                            isSubscribed = true;
                            break;
                    }
                }
            }
        }

        if (isLogged && isSubscribed) {
            intent = new Intent(getContext(), MyColumnDetailActivity.class);
            intent.putExtra("id", target);
            startActivity(intent);
        } else {
            // The column id goes in a Bundle nested under huitiBaseFragmentKey, as for
            // TspCaseActivity and ColumnActivity. CLEAR_TOP brings back a running instance in the
            // task and clears the activities above it.
            extras = new Bundle();
            extras.putLong("columnId", target);
            intent = new Intent(getContext(), ColumnIntroductionActivity.class);
            Bundle wrapper = new Bundle();
            wrapper.putParcelable("huitiBaseFragmentKey", extras);
            intent.putExtras(wrapper);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Returns true when the caller must stop because a login screen or popup was shown. The checks
     * run in order. A missing token, when login or verification is required, opens LoginActivity.
     * Otherwise, if verification is required, an unverified user gets the auth popup and a user
     * under review gets the certificating popup. Example: needLogin 0, needVerify 1, a token
     * present and an unverified user give the auth popup and true. needVerify 0 with a token
     * always gives false.
     */
    public boolean checkLoginAndVerify(int needLogin, int needVerify) {
        boolean needJump = false;
        if ((needVerify == 1 || needLogin == 1) && StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            needJump = true;
        } else if (needVerify == 1 && FormValidator.isUserUnverified()) { // 判断是否认证
            PopupHelper.showAuthPopup(getActivity(), StringUtils.getString(R.string.exception_no_verify));
            needJump = true;
        } else if (needVerify == 1 && FormValidator.isUserVerifying()) {
            PopupHelper.showAuthingPopup(getActivity(), StringUtils.getString(R.string.certificating),
                    StringUtils.getString(R.string.exception_no_verify));
            needJump = true;
        }
        return needJump;
    }

    // 检查登录认证
    private boolean checkAuth(int needLogin, int needVerify) {
        // Takes the same int flags, where 1 means required; used by the category clicks and the
        // activity image click.
        return checkLoginAndVerify(needLogin, needVerify);
    }

    /**
     * Adds the session to the URL when a user is cached. page becomes
     * page?stk=<token>&dorid=<docOpenId>, page?a=1 gets an & before stk, and page? or page?a=1&
     * get no extra separator. With no cached user the URL is passed on unchanged. The category's
     * share settings go along as extras for WebActivity.
     */
    private void openHomeWebLink(HomeData.Category category) {
        String url = category.target;
        User user = BaseApplication.getInstance().getUserCache();
        StringBuilder result = new StringBuilder(url);
        if (user != null) {
            if (url.contains("?")) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    result.append("&");
                }
            } else {
                result.append("?");
            }
            result.append("stk=");
            result.append(BaseApplication.getInstance().getTokenCache());
            result.append("&dorid=");
            result.append(user.getDocOpenId());
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("h5_url", result.toString());
        intent.putExtra("support_share", category.shared);
        intent.putExtra("share_title", category.shareTitle);
        intent.putExtra("share_image", category.shareImg);
        intent.putExtra("share_content", category.shareContent);
        intent.putExtra("share_url", category.shareUrl);
        startActivity(intent);
    }

    /**
     * Builds the URL the same way as openHomeWebLink, but reads the bottom activity link and
     * starts WebActivity from getActivity().
     */
    private void openWebLink(HomeData.ActivityLink activityInfo) {
        String url = activityInfo.target;
        User user = BaseApplication.getInstance().getUserCache();
        StringBuilder result = new StringBuilder(url);
        if (user != null) {
            if (url.contains("?")) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    result.append("&");
                }
            } else {
                result.append("?");
            }
            result.append("stk=");
            result.append(BaseApplication.getInstance().getTokenCache());
            result.append("&dorid=");
            result.append(user.getDocOpenId());
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("h5_url", result.toString());
        intent.putExtra("support_share", activityInfo.shared);
        intent.putExtra("share_title", activityInfo.shareTitle);
        intent.putExtra("share_image", activityInfo.shareImg);
        intent.putExtra("share_content", activityInfo.shareContent);
        intent.putExtra("share_url", activityInfo.shareUrl);
        startActivity(intent);
    }

    /**
     * caseID must parse as a long. A parse failure, or any other exception while the intent is
     * built or started, is caught and shown as the parameter error toast. page_flag 8457 and the
     * case type B or C go inside the nested huitiBaseFragmentKey bundle.
     */
    private void openTspCase(String caseID, String caseType) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("page_flag", 8457);
            extras.putString("caseType", caseType);
            extras.putLong("refActivityId", Long.parseLong(caseID));
            Intent caseIntent = new Intent(getContext(), TspCaseActivity.class);
            Bundle wrapper = new Bundle();
            wrapper.putParcelable("huitiBaseFragmentKey", extras);
            caseIntent.putExtras(wrapper);
            startActivity(caseIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the openId string through without parsing it.
     */
    private void openProblem(String problemOpenid) {
        Intent intent = new Intent(getContext(), ProblemActivity.class);
        intent.putExtra("problem_openid", problemOpenid);
        startActivity(intent);
    }

    /**
     * Single dispatcher, by view id, for the views registered in initListener and for those given
     * the listener when their data arrives; ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAskNext:
                MobclickAgent.onEvent(getActivity(), "Home_HotQAChange_Click");
                // Asks for another hot question after the current one; hotQuestion is set only by
                // showQuestions, and the question_layout case reads it too.
                HomeDataCallback.updateQuestion(2, hotQuestion.id, this);
                break;
            //换一批直播课程
            case R.id.tvChange:
                // Stops the current video, then asks for the next recommendation group through
                // updateRequest, created on first use. It passes the shown group's id, or 0L when
                // nothing is loaded yet, with this fragment as the callback.
                MobclickAgent.onEvent(getActivity(), "Home_OpenCoursesChange_Click");
                if (videoView != null) {
                    setPlayState(TAB_STATE_PLAY);
                }
                if (updateRequest == null) {
                    updateRequest = new HomeDataCallback("update", this);
                    if (groups != null && groups.size() > 0) {
                        updateRequest.loadById(0, groups.get(selectedGroup).id, this);
                    } else {
                        updateRequest.loadById(0, 0L, this);
                    }
                } else {
                    if (groups != null && groups.size() > 0) {
                        updateRequest.loadById(0, groups.get(selectedGroup).id, this);
                    } else {
                        updateRequest.loadById(0, 0L, this);
                    }
                }
                break;
            case R.id.video_player:
            case R.id.video_center_layout:
            case R.id.recommend_doctor_info:
            case R.id.demand_play_center:
                // The video, its centre layer, the doctor row and the play button all open the
                // current course in StudyActivity. Nothing opens if no group is loaded or if
                // doAuthControl blocks it, given the group's needLogin and needVertify flags.
                MobclickAgent.onEvent(this.getActivity(), "Home_OpenCoursesDetails_Click");
                if (groups != null && groups.size() > 0
                        && !doAuthControl(groups.get(selectedGroup).needLogin == 1, groups.get(selectedGroup).needVertify == 1)) {
                    Intent intent = new Intent(getActivity(), StudyActivity.class);
                    intent.putExtra("page_flag", 4100);
                    intent.putExtra("question_openid", groups.get(selectedGroup).courseOpenId);
                    startActivity(intent);
                }
                break;
            case R.id.mute_button:
                // soundOn is negated and passed straight to setMute, and the icon follows the new
                // value: true shows video_sound_off_btn, false shows video_sound_on_btn.
                soundOn = !soundOn;
                videoView.setMute(soundOn);
                if (soundOn) {
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.video_sound_off_btn));
                } else {
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.video_sound_on_btn));
                }
                break;
            case R.id.video_layout:
                MobclickAgent.onEvent(this.getActivity(), "Home_OpenCoursesMore_Click");
                Intent liveIntent = new Intent(getContext(), OpenClassActivity.class);
                startActivity(liveIntent);
                break;
            case R.id.ivActivity:
                // Builds the analytics event id for this activity: with activityId 12 it is
                // activity_id12_subid, and with targetType 3 and extId 5 it becomes
                // activity_id12_subid5.
                String act_id_sub_str = "activity_id" + activityInfo.activityId + "_subid";
                String act_id_sub_str_opid = activityInfo.targetType == 3 ? (act_id_sub_str + activityInfo.extId) : act_id_sub_str;//umeng统计
                MobclickAgent.onEvent(this.getActivity(), act_id_sub_str_opid);
                MobclickAgent.onEvent(this.getActivity(), "Home_BottomBanner_Click");
                // needVertify is a boolean on this link, so it is turned into the 1 or 0 that
                // checkAuth expects.
                if (checkAuth(activityInfo.needLogin, activityInfo.needVertify ? 1 : 0)) {
                    return;
                }
                // Types 3 and 0 use the string target, and 2 uses the whole link; types 4 to 9 use
                // activityId. Type 1 and unknown types toast an unknown activity message. Type 9
                // also requires login through doAuthControl(true, ...) before the activity detail
                // opens.
                switch (activityInfo.targetType) {

                    case 3:
                        openCaseActivity(activityInfo.target, activityInfo.extId);
                        break;
                    case 2:
                        openWebLink(activityInfo);
                        break;
                    case 0:
                        openImgTxtActivity(activityInfo.target);
                        break;
                    case 5:
                        openTspCase(activityInfo.activityId + "", "B");
                        break;
                    case 6:
                        openTspCase(activityInfo.activityId + "", "C");
                        break;
                    case 8:
                        openChallenge(activityInfo.activityId);
                        break;
                    case 4:
                        openProblem(activityInfo.activityId + "");
                        break;
                    case 7:
                        openAnswerMain(activityInfo.activityId);
                        break;
                    case 1:
                        showToastShort("未知的活动类型");
                        break;
                    case 9:
                        if (!doAuthControl(true, activityInfo.needVertify)) {
                            openActivityDetail(activityInfo.activityId);
                        }
                        break;
                    default:
                        showToastShort("未知的活动类型");
                        break;
                }
                break;
            case R.id.tvColumnMore:
                MobclickAgent.onEvent(getContext(), "Home_SpecialColumnMore_Click");
                // ColumnActivity gets page_flag 9233 inside the nested huitiBaseFragmentKey
                // bundle.
                Intent columnIntent = new Intent(getContext(), ColumnActivity.class);
                Bundle columnExtras = new Bundle();
                columnExtras.putInt("page_flag", 9233);
                Bundle wrapper = new Bundle();
                wrapper.putParcelable("huitiBaseFragmentKey", columnExtras);
                columnIntent.putExtras(wrapper);
                startActivity(columnIntent);
                break;
            case R.id.tvLiveMore:
                // Opens the same project collection screen, with the same page_flag, as category
                // type 17.
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag", 9272);
                goNextActivity(ProjectCollectionActivity.class, bundle);
                break;
            case R.id.tvContentMore:
                MobclickAgent.onEvent(this.getActivity(), "Home_UpdateMore_Click");
                Intent moreIntent = new Intent(getContext(), NewCourseActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.rlSearch:
                Intent searchIntent = new Intent(getContext(), SearchMainActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.question_layout:
                MobclickAgent.onEvent(getActivity(), "Home_HotQADetails_Click");
                Bundle questionExtras = new Bundle();
                questionExtras.putInt("page_flag", 5129);
                questionExtras.putLong("question_openid", hotQuestion.id);
                goNextActivity(QuestionActivity.class, questionExtras);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the link for the ivActivity click and only then attaches the click listener, so the
     * image becomes clickable once data has been shown.
     */
    @Override
    public void showActivity(HomeData.ActivityLink activityInfo) {
        this.activityInfo = activityInfo;
        activityImage.setVisibility(View.VISIBLE);
        ImageUtils.display(getContext(), activityImage, activityInfo.coverImg);
        activityImage.setOnClickListener(this);
    }

    private void openImgTxtActivity(String imgTxtOpenid) {
        Intent intent = new Intent(getActivity(), ActivityImgTxtActivity.class);
        intent.putExtra("img_txt_openid", imgTxtOpenid);
        startActivity(intent);
    }

    private void openChallenge(long id) {
        Intent intent = new Intent(getActivity(), StudyChallengeActivity.class);
        intent.putExtra("data", id);
        startActivity(intent);
    }

    // 跳转病例详细页
    private void openCaseActivity(String target, long extId) {
        // target must parse as a long activity id; otherwise a lost-link toast is shown and
        // nothing opens. extId is passed along as refActivityExtid.
        try {
            long activityId = Long.parseLong(target);
            Bundle extras = new Bundle();
            extras.putInt("page_flag", 8452);
            extras.putLong("refActivityId", activityId);
            extras.putLong("refActivityExtid", extId);
            goNextActivity(CaseActivity.class, extras);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToastShort("活动链接丢失");
        }
    }

    private void openAnswerMain(long activityId) {
        Intent intent = new Intent(getActivity(), AnswerMainActivity.class);
        intent.putExtra("activity_id", activityId);
        startActivity(intent);
    }

    /**
     * Passes the id as question_openid_long with page_flag 13313; used by category type 15 and
     * activity type 9.
     */
    private void openActivityDetail(long activityId) {
        Intent intent = new Intent(getActivity(), ActivityActivity.class);
        intent.putExtra("page_flag", 13313);
        intent.putExtra("question_openid_long", activityId);
        startActivity(intent);
    }

    @Override
    public void hideActivity() {
        activityImage.setVisibility(View.GONE);
    }

    /**
     * Replaces the column pager's adapter on every call and rebinds the indicator to it; with no
     * data both the title area and the content area are hidden.
     */
    @Override
    public void showFamilyCourses(List<HomeData.FamilyCourse> list) {
        if (list != null && list.size() > 0) {
            viewHelper.setVisibility(R.id.column_title_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.column_content_layout, View.VISIBLE);
            columnAdapter = new HomeColumnAdapter(this, list);
            columnPager.setAdapter(columnAdapter);
            columnIndicator.setViewPager(columnPager);
        } else {
            viewHelper.setVisibility(R.id.column_title_layout, View.GONE);
            viewHelper.setVisibility(R.id.column_content_layout, View.GONE);
        }
    }

    /**
     * Feeds the horizontal course list set up in initView, with a new adapter on every call; with
     * no data the title and list are hidden.
     */
    @Override
    public void showCourses(List<HomeData.CourseItem> list) {
        if (list != null && list.size() > 0) {
            viewHelper.setVisibility(R.id.content_title_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.rvCourse, View.VISIBLE);
            courseAdapter = new HomeRecommendAdapter(getContext(), list, R.layout.new_course_item_layout, this);
            courseList.setAdapter(courseAdapter);
        } else {
            viewHelper.setVisibility(R.id.content_title_layout, View.GONE);
            viewHelper.setVisibility(R.id.rvCourse, View.GONE);
        }
    }

    /**
     * Builds one tab per sickness entry, with pages managed through getChildFragmentManager. The
     * tab listener switches the page and reports the tapped entry's id. It looks the entry up by
     * tab position in the captured list, so tab order must match list order.
     */
    @Override
    public void showSicknessRecommend(final List<HomeData.Sickness2> list) {

        //创建viewpager适配器
        departmentTabAdapter = new SicknessPagerAdapter(getChildFragmentManager(), list);
        //给viewpager绑定适配器
        mainViewPager.setAdapter(departmentTabAdapter);
        tabLayout.setupWithViewPager(mainViewPager);
        mainViewPager.setNoScroll(false);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                mainViewPager.setCurrentItem(tab.getPosition());
                MobclickAgent.onEvent(getContext(), "Home_DepartmentTab_Click");
                AnswerCallback.sendDotWithRemarks(-500L, "home_department_sort", list.get(tab.getPosition()).id+"");
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

    }

    /**
     * Shows only the first question and stores it in hotQuestion for the click handlers. Anonymous
     * questions (isOpen 0) get an empty head URL, so the placeholder shows, along with the
     * anonymous name label and no verified badge. With an image the description is held to two
     * lines, without one to three.
     */
    @Override
    public void showQuestions(List<HomeData.QuestionItem> list) {
        if (list != null && list.size() > 0) {
            viewHelper.setVisibility(R.id.question_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.rl_question, View.VISIBLE);

            HomeData.QuestionItem problem = list.get(0);
            hotQuestion = problem;
            String types = problem.types;
            // The department is the text before the first 、 in types, so A、B shows A and a value
            // with no separator shows in full; an empty value shows the fallback label.
            if (TextUtils.isEmpty(types)) {
                viewHelper.setText(R.id.tvDepartment, "其他");
            } else {
                viewHelper.setText(R.id.tvDepartment, types.split("、")[0]);
            }
            viewHelper.setVisibility(R.id.tvTime, View.GONE);
            RoundedImageView head = viewHelper.getView(R.id.head_img);
            ImageUtils.displayWithPlaceholder(getContext(), head, problem.isOpen == 0 ? "" : problem.docHead, -1, -1, R.drawable.common_head_icon,
                    R.drawable.common_head_icon);

            if (problem.certified == 1 && problem.isOpen == 1) {
                viewHelper.setVisibility(R.id.iv_VerifyFlag, View.VISIBLE);
            } else {
                viewHelper.setVisibility(R.id.iv_VerifyFlag, View.GONE);
            }
            viewHelper.setVisibility(R.id.line_layout, View.GONE); //去除科室
            viewHelper.setText(R.id.doc_name, problem.isOpen == 0 ? "匿名" : problem.docName);
            ImageView questionImage = viewHelper.getView(R.id.ivImg);
            if (problem.imgs != null && problem.imgs.size() > 0) {
                ImageUtils.displayWithPlaceholder(getContext(), questionImage, problem.imgs.get(0), getResources().getDimensionPixelSize(R.dimen.spaceX68),
                        getResources().getDimensionPixelSize(R.dimen.spaceX68), R.drawable.default_error, R.drawable.default_error);
                viewHelper.setVisibility(R.id.ivImg, View.VISIBLE);
                ((TextView) viewHelper.getView(R.id.tv_Description)).setMaxLines(2);
            } else {
                viewHelper.setVisibility(R.id.ivImg, View.GONE);
                ((TextView) viewHelper.getView(R.id.tv_Description)).setMaxLines(3);
            }
            viewHelper.setText(R.id.tv_Description, problem.content);
            // An answer count of zero or less shows the not-yet-answered text instead of a
            // formatted count.
            if (problem.answerNum > 0) {
                viewHelper.setText(R.id.tvAnswerNumber, StringUtils.formatCount(problem.answerNum) + "答");
            } else {
                viewHelper.setText(R.id.tvAnswerNumber,"还未有人解答");
            }
            viewHelper.setText(R.id.tvPraiseNumber, StringUtils.formatCount(problem.praiseNum) + " 赞");
            viewHelper.setOnClickListener(R.id.question_layout, this);
        } else {
            viewHelper.setVisibility(R.id.question_layout, View.GONE);
            viewHelper.setVisibility(R.id.rl_question, View.GONE);
        }

    }

    /**
     * Needs more than one banner. The bannerScrolling flag stops a second call from posting a
     * second tick, which would start a second repost chain and double the scroll speed.
     */
    private void startBannerScroll() {
        if (bannerList.size() > 1 && !bannerScrolling) {
            bannerScrolling = true;
            rootView.postDelayed(this, scrollIntervalMillis);
        }
    }

    /**
     * removeCallbacks drops every pending tick of this Runnable, and clearing the flag lets
     * startBannerScroll post again.
     */
    private void stopBannerScroll() {
        bannerScrolling = false;
        rootView.removeCallbacks(this);
    }

    /**
     * One tick of banner auto-scroll: asks for the next page, wraps bannerPosition to 0 once it
     * reaches the banner count, and reposts itself. With three banners at position 2 it asks for
     * item 3, then resets bannerPosition to 0, so the next tick asks for item 1. The chain runs
     * until stopBannerScroll removes it.
     */
    @Override
    public void run() {
        if (bannerPager != null) {
            bannerPager.setCurrentItem(++bannerPosition);
        }
        if (bannerPosition >= bannerList.size()) {
            bannerPosition = 0;
        }
        rootView.postDelayed(this, scrollIntervalMillis);
    }

    /**
     * Keeps the controls, the cover and the keep-screen-on flag in step with the player, and
     * chains slices when one ends.
     */
    RTMPVideoView.OnVideoPlayListener videoListener = new RTMPVideoView.OnVideoPlayListener() {
        @Override
        public void onBuffering() {

        }

        // Clears videoStarted so onPlayEnd handles the next end event, hides the controls and the
        // no-Wi-Fi hint, and keeps the screen on.
        @Override
        public void onPlay() {
            if (videoStarted) {
                videoStarted = false;
            }
            setVideoControlsVisible(false);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
        }

        // Shows the controls over a transparent cover and lets the screen sleep again.
        @Override
        public void onPause() {
            setVideoControlsVisible(true);
            demandCover.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Handled only while videoStarted is false, which is then set true until onPlay clears it.
        // If another slice follows, its URLs are loaded and played. At the last slice, or when
        // selectedCourse is -1, the player goes back to slice 0 without starting, and the controls
        // and cover are shown. Example with three slices: the ends of slices 0 and 1 play 1 and 2,
        // and the end of slice 2 rewinds to 0 and stops.
        @Override
        public void onPlayEnd() {
            // 播放完成
            if (!videoStarted) {
                videoStarted = true;
                // 尚在播放列表中
                if (selectedCourse != -1 && selectedCourse < groups.get(selectedGroup).sliceArray.size() - 1) {
                    CourseCatelog demand = groups.get(selectedGroup).sliceArray.get(++selectedCourse);
                    videoPlayer.buildStreamList(demand.getCourseUrl480(), demand.getCourseUrl720());

                    if (TextUtils.isEmpty(demand.getCourseUrl480()) && TextUtils.isEmpty(demand.getCourseUrl720())) {
                        showPlayError();
                    } else {
                        videoView.resetSeekPosition();
                        playDemandVideo();
                    }

                } else {
                    if (groups.size() > 0 && groups.get(selectedGroup).sliceArray.size() > 0) {
                        selectedCourse = 0;
                        videoView.resetSeekPosition();
                        CourseCatelog course = groups.get(selectedGroup).sliceArray.get(selectedCourse);
                        videoPlayer.buildStreamList(course.getCourseUrl480(), course.getCourseUrl720());
                        // checkout video source
                        if (TextUtils.isEmpty(course.getCourseUrl480()) && TextUtils.isEmpty(course.getCourseUrl720())) {
                            showPlayError();
                        }
                    }
                    setVideoControlsVisible(true);
                    demandCover.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loadCover();
                }
            }
            // Whichever branch ran, the screen may sleep again; playVideo sets the flag anew when
            // the next slice starts.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSeek() {

        }

        // channelType 0 hides the no-Wi-Fi hint and resets the toggle. On the first report of 1,
        // the video stops, and the play button and hint appear. A second 1 in a row only clears
        // noWifiHintShown, so a third one stops the video again. Other values are ignored.
        @Override
        public void onNetworkChanged(int channelType) {
            if (channelType == 0) {
                noWifiHintShown = false;
                viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
            } else if (channelType == 1) {
                if (!noWifiHintShown) {
                    setPlayState(TAB_STATE_PLAY);
                    demandCover.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    viewHelper.setVisibility(R.id.demand_play_center, View.VISIBLE);
                    viewHelper.setVisibility(R.id.video_no_wifi_hint, View.VISIBLE);
                    noWifiHintShown = true;
                } else {
                    noWifiHintShown = false;
                }
            }
        }

    };

    /**
     * Keeps bannerPosition in step with manual swipes, so the next automatic tick continues from
     * the page the user left on.
     */
    private ViewPager.SimpleOnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            bannerPosition = position;
        }
    };

    /**
     * Auto-play gate, called on resume, on new recommendations and on app bar moves. If no part of
     * the centre play button is visible, or pausedByUser is set, it only stops a running video
     * through showCoverIfPaused; a hidden play button marks playback. Otherwise it starts the
     * current slice only when slices exist, Wi-Fi is connected, the network is available, the
     * player exists, the play button is showing and no part has ended.
     */
    public void checkVideoVisibility() {
        Rect scrollBounds = new Rect();
        appBarLayout.getHitRect(scrollBounds);
        if (!(playCenterButton.getLocalVisibleRect(scrollBounds) && !pausedByUser)) {
            if (playCenterButton.getVisibility() == View.GONE) {
                showCoverIfPaused();
            }
            return;
        }
        if (groups.size() > 0 && groups.get(selectedGroup).sliceArray.size() > 0 && NetworkUtils.isWifi(getContext())
                && NetworkUtils.isNetworkAvailable(getContext()) && videoView != null && playCenterButton.getVisibility() == View.VISIBLE
                && !videoStarted) {
            playCurrentIfReady();
        }
    }

    /**
     * On each connectivity change it sends CHANNEL_ONE when a non-Wi-Fi network is up and
     * CHANNEL_TWO when Wi-Fi is up. Removing pending messages of the same code first keeps a burst
     * of broadcasts down to one queued message per code. With no network nothing is sent.
     */
    protected final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtils.isWifi(HomeFragment.this.getContext()) && NetworkUtils.isNetworkAvailable(context)) {
                messageHandler.removeMessages(CHANNEL_ONE);
                messageHandler.sendEmptyMessage(CHANNEL_ONE);
            } else if (NetworkUtils.isWifi(HomeFragment.this.getContext()) && NetworkUtils.isNetworkAvailable(context)) {
                messageHandler.removeMessages(CHANNEL_TWO);
                messageHandler.sendEmptyMessage(CHANNEL_TWO);
            }
        }
    };
    /**
     * A CHANNEL_TWO message hides the no-Wi-Fi hint; other codes leave the views alone. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHANNEL_TWO:
                    viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded. When
     * expanded or partly collapsed, the video is checked again for auto-play. When fully
     * collapsed, where the absolute offset equals the total scroll range (for example -600 with a
     * range of 600), or beyond, a playing video is stopped through showCoverIfPaused.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            refreshLayout.setEnabled(verticalOffset == 0);
            //展开状态
            if (verticalOffset == 0) {
                checkVideoVisibility();
            } else if (Math.abs(verticalOffset) == layout.getTotalScrollRange()) { // 折叠完成状态
                if (playCenterButton.getVisibility() == View.GONE) {
                    showCoverIfPaused();
                }
            } else if (Math.abs(verticalOffset) > layout.getTotalScrollRange()) {
                if (playCenterButton.getVisibility() == View.GONE) {
                    showCoverIfPaused();
                }
            } else if (Math.abs(verticalOffset) < layout.getTotalScrollRange()) {
                checkVideoVisibility();
            }
        }
    };

    /**
     * Reloads every section; each show method turns the spinner off when its data arrives.
     */
    @Override
    public void onRefresh() {
        HomeDataCallback.refreshHome(CHANNEL_ONE, CHANNEL_ONE, this);
    }

    /**
     * Public way to refresh; it returns early until getIsInited reports true. It then expands the
     * app bar, measures the refresh layout with unspecified sizes, turns the spinner on and
     * reloads as a pull would.
     */
    public void refreshData() {
        if (!getIsInited()) {
            return;
        }
        resetAppBarBehavior();
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        onRefresh();
    }
}
