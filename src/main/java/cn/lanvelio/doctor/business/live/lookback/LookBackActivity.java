/*
 * Plays back a recorded course. The course detail is requested with the intent's "id" extra, and
 * showCourseDetail fills in the title, the cover and the slice list, and prepares the first
 * slice's 480/720 stream list without starting it. The play button, slice taps and the player's
 * end-of-video callback all work through the shared sliceIndex, videoUrls and hasStartedPlay
 * fields. When a video ends, the next slice plays automatically unless the course needs payment.
 * Below the player, a recycler view shows the archived chat messages, paged by lastMsgId, under a
 * header bound from courseDetail that holds the doctor card and the horizontal slice strip. The
 * lifecycle methods pair sensor registration, keep-screen-on, EventBus registration and player
 * release.
 */
package cn.lanvelio.doctor.business.live.lookback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.live.LiveMessagesResult;
import cn.lanvelio.doctor.business.study.course.CourseAbstractFragment;
import cn.lanvelio.doctor.business.study.course.CourseAlbumAdapter;
import cn.lanvelio.doctor.business.study.course.CourseCatalogAdapter;
import cn.lanvelio.doctor.business.study.course.CourseResponseHandler;
import cn.lanvelio.doctor.business.study.course.params.CourseQueryParams;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.OrientationController;
import cn.lanvelio.doctor.framework.media.video.RTMPVideoView;
import cn.lanvelio.doctor.framework.media.video.VideoSource;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.MenuDialog;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看回看界面
 */
public class LookBackActivity extends BaseActivity implements View.OnClickListener, LookBackView {
    /**
     * Base address of the handout page; the course id is appended directly after it when the
     * handout button is tapped.
     */
    public static final String HANDOUT_URL = "http://handout.example/page/live2/handout.html?courseOpenId=";
    protected ViewTitle titleView;
    private LYRecyclerView recyclerView;
    /**
     * Created only when the header binds a slice list of two or more items; scrollToSlice does
     * nothing while it is null.
     */
    private LinearLayoutManager sliceLayoutManager;

    private CommentViewHolder listHolder;

    private RTMPVideoView videoView;

    private RelativeLayout videoCenterLayout;

    /**
     * 课程视频封面
     */
    private ImageView coverView;
    /**
     * 支付控制布局
     */
    private LinearLayout paymentMenu;

    /**
     * 支付控制渐变背景
     */
    private ImageView paymentMenuCover;

    /**
     * 课程大纲列表
     */
    private CourseCatalogAdapter sliceAdapter;
    private CourseAlbumAdapter albumAdapter;

    /**
     * Replaced on every showWifiWarning call; onDestroy dismisses and drops whichever one is
     * current.
     */
    private MenuDialog actionSheet;
    /**
     * Set by the first buffering callback, play click or slice tap; playSlice sends the watch
     * report only while this is still false.
     */
    private boolean hasStartedPlay = false;
    /**
     * Index into courseDetail's slice array of the slice loaded in the player; it is -1 when the
     * detail has no slices, which stops onPlayEnd from advancing.
     */
    private int sliceIndex = 0;//正在播放的下表
    /**
     * Stream list for the current slice; it is emptied when a slice has neither a 480 nor a 720
     * URL, which makes onPlayClick show the link error instead of playing.
     */
    private List<VideoSource> videoUrls = new ArrayList<VideoSource>();
    /**
     * Starts as an empty detail so the adapters and listeners can read it before the request
     * returns; showCourseDetail replaces it.
     */
    private CourseDetail courseDetail = new CourseDetail();
    private Handler handler = new Handler();
    /**
     * Backing list shared with msgAdapter; showLiveMsgs changes it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<LiveMessagesResult.LiveChatMessage> msgList = new ArrayList<> ();
    private LookBackMsgAdapter msgAdapter;

    private String courseId;

    /**
     * Guards bindVideoListOnce so the slice strip is wired only on the first header bind, even if
     * the header is bound again.
     */
    private boolean sliceListShown = false;

    public OrientationController videoController;

    /**
     * Id of the last message loaded. A value of -1 means the next result is a fresh page, so
     * showLiveMsgs clears the list before adding to it, and load-more is refused.
     */
    long lastMsgId = -1;

    /**
     * Runs when msgAdapter binds its header, and keeps the holder in listHolder. The empty-state
     * view shows whenever no messages are loaded; when needTopic is 1, its text is changed to the
     * muted notice.
     */
    protected GroupedRecyclerAdapter.HeaderBinder headerBinder = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(CommentViewHolder holder) {
            listHolder = holder;
            if (courseDetail != null) {
                bindVideoListOnce(holder);
                bindDoctorInfo(holder);
            }
            if (msgList.size() < 1) {
                if (courseDetail != null && courseDetail.getNeedTopic() == 1) {
                    TextView textView = listHolder.findItemView(R.id.notData).findViewById(R.id.no_data_text);
                    textView.setText("管理员禁言中");
                }
                listHolder.setVisibility(R.id.notData, View.VISIBLE);
            } else{
                listHolder.setVisibility(R.id.notData, View.GONE);
            }
        }
    };

    /**
     * True from the end of a video until the next onPlay, so repeated end callbacks in between
     * trigger the advance only once.
     */
    private boolean autoPlayPending = false;
    /**
     * 视频播放器事件监听器
     */
    RTMPVideoView.OnVideoPlayListener videoPlayListener = new RTMPVideoView.OnVideoPlayListener() {

        @Override
        public void onBuffering() {
            if (!hasStartedPlay) {
                hasStartedPlay = true;
            }
        }

        @Override
        public void onPlay() {
            if (autoPlayPending) {
                autoPlayPending = false;
            }
            //视频控制按钮隐藏。
            findViewById(R.id.video_center_layout).setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            //视频暂停后，视频的控制按钮会显示在视频播放器上面。
            findViewById(R.id.video_center_layout).setVisibility(View.VISIBLE);
            // Color 0 is fully transparent, so this clears whatever cover image was shown.
            coverView.setImageDrawable(new ColorDrawable(0));
        }

        @Override
        public void onPlayEnd() {
            // A course that needs payment treats the end of its trial clip like a seek (controls
            // and title hidden, a landscape rotation reset) instead of advancing to the next
            // slice.
            if (!autoPlayPending) {
                autoPlayPending = true;
                if (courseDetail.isNeedPay()) {
                    onSeek();
                } else {
                    // With three slices and sliceIndex 1, the check 1 < 2 passes and slice 2
                    // starts; at sliceIndex 2 the check 2 < 2 fails and the center controls
                    // reappear instead.
                    if (sliceIndex != -1 && sliceIndex < courseDetail.getSliceArray().size() - 1) {
                        //播放下一个视频
                        CourseCatelog courseCatlog = courseDetail.getSliceArray().get(++sliceIndex);
                        videoUrls = videoController.buildStreamList(courseCatlog.getCourseUrl480(), courseCatlog.getCourseUrl720());
                        if (TextUtils.isEmpty(courseCatlog.getCourseUrl480()) && TextUtils.isEmpty(courseCatlog.getCourseUrl720())) {
                            videoUrls.clear();
                            showPlayLinkError();
                        } else {
                            videoView.resetSeekPosition();
                            playWithNetworkCheck();
                        }
                        // Selection, scroll and redraw run even when the link is missing, so the
                        // strip still highlights the slice the player is now on.
                        sliceAdapter.setSelectedPosition(sliceIndex);
                        scrollToSlice(sliceIndex);
                        sliceAdapter.notifyDataSetChanged();
                    }else {
                        findViewById(R.id.video_center_layout).setVisibility(View.VISIBLE);
                        coverView.setImageDrawable(new ColorDrawable(0));
                    }
                }
            }
        }

        @Override
        public void onSeek() {
            // Besides real seeks, onPlayEnd calls this for paid courses; it hides the center play
            // button and the video title before checking the rotation.
            findViewById(R.id.demand_play_center).setVisibility(View.GONE);
            hideVideoTitle();
            try {
                // In landscape, when the player reports rotation 270, the orientation is toggled
                // back to 0. An exception from this check is only logged, so the hide steps above
                // still take effect.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT &&
                        videoView != null) {
                    if (videoView.getScreenRotation() == 270) {
                        videoController.toggleOrientation(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNetworkChanged(int networkType) {
            // Only the network type value 1 raises the warning dialog; other values are ignored.
            if (networkType == 1) {
                showWifiWarning();
            }
        }
    };

    /**
     * Order matters: initView creates the views and sliceAdapter that setListeners uses, and
     * onRetryClick starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_back);
        initView();
        onRetryClick();
        setListeners();
    }

    /**
     * initPlayer must run first because the slice adapter is built there; the orientation
     * controller needs the player, the center layout and the cover views, which are looked up
     * before it is created.
     */
    public void initView() {
        initPlayer();
        titleView = findViewById(R.id.title);
        videoView = findViewById(R.id.video_player);
        videoCenterLayout = findViewById(R.id.video_center_layout);
        coverView = findViewById(R.id.demand_cover);
        paymentMenuCover = findViewById(R.id.video_payment_menu_cover);
        paymentMenu = findViewById(R.id.video_payment_menu);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new LookBackMsgAdapter(this, msgList, R.layout.look_back_msg_item);
        recyclerView.setAdapter(msgAdapter);
        videoController = new OrientationController(this, videoView, videoCenterLayout, coverView);
        videoController.updateLayout();
    }

    private void initPlayer() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Built over the placeholder detail's slice list; bindVideoList later hands it the loaded
        // slices through set.
        sliceAdapter = new CourseCatalogAdapter(this, courseDetail.getSliceArray(), R.layout.course_item_horizontal_videomsg, dm);
    }

    private void bindVideoListOnce(CommentViewHolder holder) {
        if (!sliceListShown) {
            sliceListShown = true;
            bindVideoList(holder);
        }
    }

    private void bindVideoList(CommentViewHolder holder) {
        // With fewer than two slices the strip is hidden, so sliceLayoutManager stays null and
        // scrollToSlice does nothing.
        if (courseDetail.getSliceArray().size() < 2) {
            holder.setVisibility(R.id.video_msg_list, View.GONE);
        } else {
            holder.setVisibility(R.id.video_msg_list, View.VISIBLE);
            LYRecyclerView videoList = holder.findItemView(R.id.video_msg_list);
            sliceLayoutManager = new LinearLayoutManager(LookBackActivity.this);
            sliceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            videoList.setLayoutManager(sliceLayoutManager);
            videoList.getRecyclerView().setVerticalScrollBarEnabled(false);
            videoList.setAdapter(sliceAdapter);
            videoList.getRecyclerView().setFocusable(false);
            sliceAdapter.set(courseDetail.getSliceArray());
            sliceAdapter.notifyDataSetChanged();
        }
    }

    private void bindDoctorInfo(CommentViewHolder holder) {
        //认证标示
        if (courseDetail.getDocInfo().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }
        //加载医生头像
        holder.loadImageResized(R.id.head_img_d, courseDetail.getDocInfo().getHead(), getResources().getDimensionPixelSize(R.dimen.spaceX50),
                getResources().getDimensionPixelSize(R.dimen.spaceX50), R.drawable.common_head_icon, R.drawable.common_head_icon);
        // The handout button appears only when the detail carries at least one live code picture.
        // Tapping it opens WebActivity with the handout address plus courseId in the h5_url extra.
        if (null != courseDetail.getLiveCodePicList() && courseDetail.getLiveCodePicList().size() > 0) {
            holder.setVisibility(R.id.ask, View.VISIBLE);
            holder.setText(R.id.ask, "直播讲义");
            holder.setOnClickListener(R.id.ask, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = HANDOUT_URL + courseId;
                    Intent intent = new Intent(LookBackActivity.this, WebActivity.class);
                    intent.putExtra("h5_url", url);
                    startActivity(intent);
                }
            });
        }else {
            holder.setVisibility(R.id.ask, View.GONE);
        }
        // An empty doctor name falls back to the anonymous-user string.
        if (!StringUtils.isEmpty(courseDetail.getDocInfo().getDocName())) {
            holder.setText(R.id.doctor_name_d, courseDetail.getDocInfo().getDocName());
        } else {
            holder.setText(R.id.doctor_name_d, getString(R.string.anonymity_user));
        }
        holder.setText(R.id.doctor_title_d, courseDetail.getDocInfo().getPostName());
        holder.setText(R.id.hospital_d, courseDetail.getDocInfo().getHosName());
        // An empty online time leaves the label blank instead of formatting it.
        if (!StringUtils.isEmpty(courseDetail.getOnlineTime())) {
            holder.setText(R.id.question_add_time_d, DateUtils.getFriendlyDateTime(courseDetail.getOnlineTime()));
        } else {
            holder.setText(R.id.question_add_time_d, "");
        }
    }

    /**
     * Reads the "id" extra again on each call and requests the detail, passing this activity as
     * the LookBackView for the result.
     */
    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("id");
        LookbackCallback.loadDetail(courseId, this);
    }

    /**
     * 监听器
     */
    public void setListeners() {
        //视频标题简介
        findViewById(R.id.video_title_more).setOnClickListener(this);
        findViewById(R.id.video_title_text).setOnClickListener(this);

        /**给渐变背景加点击事件*/
        paymentMenuCover.setOnClickListener(this);
        /**课程分享按钮*/
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                share();
                MobclickAgent.onEvent(LookBackActivity.this, "college_details_level1_share");
            }
        });

        // Slice taps go through playSlice, which ignores them for courses that need payment.
        sliceAdapter.setOnItemClickListener(new CourseCatalogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, CourseCatelog courseCatalog, int position) {
                playSlice(courseCatalog, position);
            }
        });

        /**视频播放器监听器*/
        videoView.setOnVideoPlayListener(videoPlayListener);
        // The title bar hides when the controller enters its orientation mode and returns when it
        // exits.
        videoController.setCallback(new OrientationController.OrientationCallback() {
            @Override
            public void onOrientationExited() {
                showTitle();
            }

            @Override
            public void onOrientationEntered() {
                hideTitle();
            }
        });
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int total, int lastPosition, int totalItemCount) {
                // Load-more asks for messages after lastMsgId only once a first page has set it
                // and the topic is open (needTopic 0). Otherwise the loading footer and the
                // refresh state are closed at once, so the list does not stay in its loading
                // state.
                if (totalItemCount >= 0 && lastMsgId != -1 && courseDetail.getNeedTopic() == 0) {
                    LookbackCallback.loadMore(courseDetail.getGroupId(), lastMsgId, LookBackActivity.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout refreshLayout, View header, View content) {
                // Pull-down refresh works only at the top of the list and only while needTopic is
                // 0.
                return recyclerView.isAtTop() && courseDetail.getNeedTopic() == 0;
            }

            @Override
            public void onRefresh(PullDownRefreshLayout view) {
                if (courseDetail.getNeedTopic() == 0) {
                    // Resetting lastMsgId to -1 makes showLiveMsgs replace the list rather than
                    // append to it.
                    lastMsgId = -1;
                    LookbackCallback.loadUpdate(courseDetail.getGroupId(), lastMsgId, LookBackActivity.this);
                }
            }
        });
    }

    /**
     * 视频播放，播放前判断网络
     */
    private void playSlice(CourseCatelog courseCatalog, int position) {
        // Ignored for courses that need payment. sliceIndex is updated even when the slice has no
        // playable link, so later sharing and auto-advance use the tapped slice.
        if (!courseDetail.isNeedPay()) {
            scrollToSlice(position);
            videoUrls = videoController.buildStreamList(courseCatalog.getCourseUrl480(), courseCatalog.getCourseUrl720());
            if (TextUtils.isEmpty(courseCatalog.getCourseUrl480()) && TextUtils.isEmpty(courseCatalog.getCourseUrl720())) {
                videoUrls.clear();
                showPlayLinkError();
            } else {
                if (!hasStartedPlay) {
                    // The watch report is sent only while hasStartedPlay is still false.
                    postCourseEvent();
                    hasStartedPlay = true;
                }
                videoView.stop();
                videoView.resetSeekPosition();
                playWithNetworkCheck();
            }
            sliceIndex = position;
        }
    }

    /**
     * 上报课程观看
     */
    public void postCourseEvent() {
        videoView.setVisibility(View.VISIBLE);
        // The course id goes into the params' title field for the watch request.
        CourseResponseHandler courseResponseHandler = new CourseResponseHandler(4366);
        CourseQueryParams courseQueryParams = new CourseQueryParams();
        courseQueryParams.selectedId = 4366;
        courseQueryParams.setTitle(courseId);
        courseResponseHandler.requestWatchCourse(courseQueryParams);
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        hideKeyboard();
        findViewById(R.id.title).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        hideKeyboard();
        findViewById(R.id.title).setVisibility(View.GONE);
    }

    /**
     * 在加载视频链接失败时显示
     */
    private void showPlayLinkError() {
        // Shows the center controls over the cover (the course cover, or the default drawable when
        // there is none) so the player area is not left blank, then shows the error toast.
        findViewById(R.id.video_center_layout).setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(courseDetail.getCoverImg())) {
            coverView.setImageResource(R.drawable.video_cover);
        } else {
            ImageUtils.display(this, coverView, courseDetail.getCoverImg());
        }
        showShortToastRes(R.string.play_link_error);
    }

    private void share() {
        hideKeyboard();
        // Title: shareTitle if it is set, otherwise the course title plus the doctor name.
        if (courseDetail != null && courseDetail.getDocInfo() != null) {
            DoctorInfo docInfo = courseDetail.getDocInfo();
            String url = null;
            // 默认一开始的title，content，image
            String title = courseDetail.getShareTitle();
            if (TextUtils.isEmpty(title)) {
                title = courseDetail.getTitle() + " | " + docInfo.getDocName();
            }
            String shareImg = courseDetail.getShareImg();
            String fileId = null;
            if (courseDetail.getSliceArray().size() > 0) {
                CourseCatelog courseCatelog = courseDetail.getSliceArray().get(sliceIndex);
                // When shareTitle is empty and a slice other than the first is selected, the slice
                // title is used instead; for example, sliceIndex 2 gives "slice title | doctor
                // name". The image falls back to the slice cover, and the slice's fileId feeds
                // getShareUrl; with no slices, fileId stays null.
                title = TextUtils.isEmpty(courseDetail.getShareTitle()) && sliceIndex != 0 ?
                        courseCatelog.getTitle() + " | " + docInfo.getDocName() : title;
                shareImg = TextUtils.isEmpty(shareImg) ? courseCatelog.getCoverUrl() : shareImg;
                fileId = courseCatelog.getFileId();
            }
            url = courseDetail.getShareUrl(fileId);
            PopupHelper.showSharePopupWithDesc(getWindow().getDecorView(), this,
                    title, courseDetail.getShareContent(), url, shareImg);
            ShareUtils.setRefInfo(courseDetail.getOpenId(), "Share_CourVedio");
        } else {
            showShortToast(getString(R.string.share_error_tip));
        }
    }

    /**
     * 将课程分节列表滚动到指定位置
     */
    private void scrollToSlice(int position) {
        // Nothing happens until the slice strip exists. If the target is the first visible item,
        // it is scrolled back into view with a 150 px offset. If it lies past the last fully
        // visible item, the list moves one item forward: with first visible 2 and last fully
        // visible 4, tapping 5 scrolls to 3 with offset -150. Targets in between need no scroll.
        if (sliceLayoutManager != null) {
            int beforePosition = sliceLayoutManager.findFirstVisibleItemPosition();
            int afterPosition = sliceLayoutManager.findLastCompletelyVisibleItemPosition();
            if (position == beforePosition) {
                sliceLayoutManager.scrollToPositionWithOffset(position, 150);
            } else if (position > afterPosition) {
                // A beforePosition + 1 equal to the slice count would be past the end, so the
                // first visible position is kept instead.
                int pos = (beforePosition + 1) == courseDetail.getSliceArray().size() ? beforePosition : beforePosition + 1;
                sliceLayoutManager.scrollToPositionWithOffset(pos, -150);
            }
        }
    }

    /**
     * 直接播放课程方法 注意，此方法会将videoCenterLayout隐藏（播放/暂停按钮这个）
     */
    public void playVideo() {
        findViewById(R.id.video_center_layout).setVisibility(View.GONE);
        // startPlay begins the stream, unlike resumeVideo, which toggles play/pause on the current
        // one.
        videoView.startPlay();
    }

    /**
     * 带网络检测的播放课程方法
     */
    public void playWithNetworkCheck() {
        // With no network, only a toast is shown and the center controls stay as they are.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showShortToastRes(R.string.no_network);
        } else {
            //网络可用
            playVideo();
        }
    }

    /**
     * 直接恢复视频方法 注意，此方法会将videoCenterLayout隐藏（播放/暂停按钮这个）
     */
    public void resumeVideo() {
        findViewById(R.id.video_center_layout).setVisibility(View.GONE);
        videoView.togglePlayPause();
    }

    /**
     * 带网络检测的恢复视频方法 注意，此方法会将videoCenterLayout隐藏（播放/暂停按钮这个）
     */
    public void resumeWithNetworkCheck() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showShortToastRes(R.string.no_network);
        } else {
            //网络可用
            handler.removeCallbacksAndMessages(null);
            resumeVideo();
        }
    }

    /**
     * onclick事件处理  视频播放/暂停  显示课程简介
     */
    @Override
    public void onClick(View view) {
        // demand_play_center reaches this listener only after showCourseDetail has registered it.
        switch (view.getId()) {
            case R.id.demand_play_center:
                onPlayClick();
                break;
            case R.id.video_title_more:
            case R.id.video_title_text:
                showAbstract();
                break;
            default:
                break;
        }
    }

    private void showAbstract() {
        try {
            // A landscape screen at rotation 270 is switched back first. The intro fragment is
            // then added only when the intro is non-empty, under the back-stack name that
            // onKeyDown checks.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT &&
                    videoView != null) {
                if (videoView.getScreenRotation() == 270) {
                    videoController.toggleOrientation(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(courseDetail.getCourseIntro())) {
            FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                    CourseAbstractFragment.newInstance(getString(R.string.abstract_title), courseDetail.getCourseIntro()),
                    "CourseAbstractFragment");
        }
    }

    private void onPlayClick() {
        // An empty stream list means no detail has loaded yet or the slice has no links, so play
        // is refused. Otherwise the current stream is toggled through resumeWithNetworkCheck
        // rather than restarted.
        if (videoUrls.size() == 0) {
            showShortToastRes(R.string.play_link_error);
        } else {
            if (!hasStartedPlay) {
                hasStartedPlay = true;
            }
            //视频播放方法-带播放前网络检测
            resumeWithNetworkCheck();
        }
    }

    public void showWifiWarning() {
        final String[] items;

        items = new String[]{"", StringUtils.getString(R.string.warning_connection_not_wifi_formmat),
                StringUtils.getString(R.string.cancel_play), StringUtils.getString(R.string.continue_play_video)};

        if (LookBackActivity.this != null) {
            actionSheet = new MenuDialog(LookBackActivity.this, items, true);
            // Both dialog buttons only dismiss it; neither one changes playback here.
            actionSheet.setConfirmCancelListeners(new MenuDialog.OnDialogButtonListener() {
                @Override
                public void onCancel() {
                    actionSheet.dismiss();
                }

                @Override
                public void onConfirm() {
                    actionSheet.dismiss();
                }
            });
            if (!actionSheet.isShowing()) {
                actionSheet.show();
            }
        }
    }

    /**
     * 隐藏视频标题
     */
    public void hideVideoTitle() {
        findViewById(R.id.video_title).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Sensor listening and keep-screen-on are dropped while paused and restored in onResume.
        super.onPause();
        if (videoController != null) {
            videoController.unregisterSensor();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoController is created in onCreate through initView, so it is already set when
        // onResume runs.
        videoController.registerSensor();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when the activity restarts; unregistering happens
        // only in onDestroy, so events still arrive while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping only pauses playback; the player is released in onDestroy.
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 销毁时关闭播放器，释放资源
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        if (videoController != null) {
            videoController.unregisterSensor();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(actionSheet != null){
            if (actionSheet.isShowing()) {
                actionSheet.dismiss();
            }
            actionSheet = null;
        }

        super.onDestroy();
    }

    /**
     * Updates only the first album whose openId matches the event and redraws that row; nothing
     * happens while albumAdapter is null or empty.
     */
    public void onEventMainThread(ChangeLiveStatus status) {
        if (albumAdapter != null && albumAdapter.getItemCount() > 0) {
            for (int i=0;i<albumAdapter.getItemCount();i++) {
                Album album = albumAdapter.getItem(i);
                if (album.getOpenId().equals(status.getOpenId())) {
                    album.setLiveStatus(status.getLiveStatus());
                    albumAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showCourseDetail(CourseDetail courseDetail) {
        // An empty openId is treated as a failed load and only shows the network error toast.
        // Otherwise the detail replaces the placeholder, and messages are requested only when
        // needTopic is 0; with needTopic 1, the header shows the muted empty state.
        if (!TextUtils.isEmpty(courseDetail.getOpenId())) {
            this.courseDetail = courseDetail;
            if (courseDetail.getNeedTopic() == 0) {
                LookbackCallback.loadMessages(this.courseDetail.getGroupId(),lastMsgId,LookBackActivity.this);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
            // Setting the header makes headerBinder bind the doctor card and the slice strip from
            // the new detail.
            msgAdapter.setListHeader(R.layout.look_back_header_detail, headerBinder);

            findViewById(R.id.video_title).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.courseDetail.getTitle())) {
                ((TextView) findViewById(R.id.video_title_text)).setText(this.courseDetail.getTitle());
            } else {
                ((TextView) findViewById(R.id.video_title_text)).setText(getResources().getString(R.string.no_title));
            }
            if (TextUtils.isEmpty(this.courseDetail.getCourseIntro())) {
                findViewById(R.id.video_title_more).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.video_title_more).setVisibility(View.VISIBLE);
            }
            if (StringUtils.isEmpty(this.courseDetail.getCoverImg())) {
                coverView.setImageResource(R.drawable.video_cover);
            } else {
                ImageUtils.display(this, coverView, this.courseDetail.getCoverImg());
            }
            findViewById(R.id.demand_play_center).setOnClickListener(this);

            // The first slice's streams are prepared but not played; playback waits for the center
            // play button. With no slices, sliceIndex becomes -1.
            if (this.courseDetail.getSliceArray().size() > 0) {
                sliceIndex = 0;
                CourseCatelog courseCatalog = this.courseDetail.getSliceArray().get(sliceIndex);
                videoUrls = videoController.buildStreamList(courseCatalog.getCourseUrl480(), courseCatalog.getCourseUrl720());
                if (TextUtils.isEmpty(courseCatalog.getCourseUrl480()) && TextUtils.isEmpty(courseCatalog.getCourseUrl720())) {
                    videoUrls.clear();
                    showPlayLinkError();
                }
            } else {
                sliceIndex = -1;
                showShortToastRes(R.string.play_link_error);
            }
            // Courses that need payment put the player into trial mode.
            if (this.courseDetail.isNeedPay()) {
                videoView.setIsTryVide(true);
            } else {
                videoView.setIsTryVide(false);
            }
            findViewById(R.id.video_center_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.demand_play_center).setVisibility(View.VISIBLE);
        } else {
            showShortToastRes(R.string.no_network);
        }
    }

    @Override
    public void showLiveMsgs(LiveMessagesResult liveMsgs) {
        recyclerView.onRefreshComplete();
        // A lastMsgId of -1 marks a fresh page (first load or pull-down), so old messages are
        // cleared.
        if (lastMsgId == -1) {
            msgList.clear();
        }
        List<LiveMessagesResult.LiveChatMessage> data = liveMsgs.data;
        // The id then moves to the last message received; for example, a page ending in id 120
        // makes 120 the id passed to the next load-more. An empty page leaves lastMsgId unchanged,
        // so an empty first page keeps load-more disabled.
        if (data.size() > 0) {
            lastMsgId = data.get(data.size() - 1).id;
            msgList.addAll(data);
        }
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the course intro fragment first when it is the top back-stack entry, and
        // consumes the key; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            final int size = fragmentManager.getBackStackEntryCount();
            if (size > 0 && ("CourseAbstractFragment".equals(fragmentManager.getBackStackEntryAt(size - 1).getName()))) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
