/*
 * Runs the schedule live page: a video player on top, three tabs (expert introduction, schedule,
 * comments) below, and a group chat whose messages also appear as danmaku over the video. Live
 * details are requested by open id, and each reply carries the pageIndex generation it was
 * requested under. applyLiveDetails increments that generation, so replies, retry tasks and timers
 * stamped with an older value are ignored. applyLiveStatus then picks the player mode from the
 * live status (0 not started, 1 live, 2 ended with replay slices), while Handler-posted tasks
 * drive the start countdown, status polling and the online-count decay. Chat callbacks from
 * ChatPresenter become LiveEvent objects that showData fans out to every registered
 * LiveChatCallback.
 */
package cn.lanvelio.doctor.business.study.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.login.event.LoginEvent;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.imchat.callback.ChatMessageCallback;
import cn.lanvelio.doctor.business.imchat.dialog.DialogHelper;
import cn.lanvelio.doctor.business.imchat.core.presenter.ChatPresenter;
import cn.lanvelio.doctor.business.imchat.session.ImChatSessionManager;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.business.model.common.CommonShareBean;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.business.model.live.LiveCourseDetailsModel;
import cn.lanvelio.doctor.business.model.live.LiveRelatedVODSlicesModel;
import cn.lanvelio.doctor.business.model.message.BaseIMMessage;
import cn.lanvelio.doctor.business.study.live.invite.InviteExpertActivity;
import cn.lanvelio.doctor.business.study.live.invite.InviteExpertRequest;
import cn.lanvelio.doctor.business.study.live.invite.InviteExpertView;
import cn.lanvelio.doctor.business.study.live.livenum.LiveNumCallback;
import cn.lanvelio.doctor.business.study.live.livenum.LiveNumRequest;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.rtmp.RTMPVideoLayout;
import cn.lanvelio.doctor.framework.media.video.rtmp.VideoPlayerController;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程直播页面
 */
public class ScheduleVideoLiveActivity extends BaseActivity implements View.OnClickListener, ChatMessageCallback, LiveNumCallback, LiveChatView, InviteExpertView {

    /**
     * Both keys are read from the Bundle nested under FRAGMENT_KEY in the launching intent, not
     * from the intent extras directly.
     */
    public static final String MEETING_OPEN_ID_KEY = "meeting_opeanid";
    public static final String MEETING_SCHEDULE_KEY = "meeting_schedule";
    /**
     * Request code for InviteExpertActivity; onActivityResult reloads the invite data when that
     * page returns, whatever its result code.
     */
    public static final int REQUEST_CODE_INVITE = 1000;
    private int defaultType = 1;
    /**
     * Open id of the live session currently shown. A new intent or a schedule item picked in
     * ScheduleIntroductionFragment switches it, and the status polls and watch-time reports use
     * it.
     */
    private String liveOpenId;
    /**
     * Cached meeting id, also used as the IM group peer. getMeetingOpenId fills it lazily from the
     * intent, and applyLiveDetails nulls it so that it is read again after a new intent.
     */
    private String meetingOpenId;
    /**
     * Set when live playback starts and cleared after the matching leave report, so a leave is
     * reported only once per enter even if pause, stop and end all fire.
     */
    private String lastEnterTime;
    LiveCountDownTimer liveCountdownTimer;
    /**
     * Each timer task below is paired with its own main-looper Handler, created on first use.
     * Clearing a handler's callbacks is how its task is stopped, and applyLiveDetails and
     * onDestroy clear them all.
     */
    private RetryTask retryTask;
    private Handler retryHandler;
    private LiveCountdownTask countdownTask;
    private Handler countdownHandler;
    private NoticeTimerTask noticeTimerTask;
    private Handler noticeHandler;
    private OnlineNumberTicker onlineTicker;
    private Handler onlineHandler;

    private ViewTitle titleView;//头部标题view
    private ImageView praiseIcon;//点赞按钮
    private TextView praiseNumber;//点赞数量显示
    private TextView addOneText; // "+1" TextView
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment[] pagerFragments;

    private List<String> tabTitles = new ArrayList<>();
    // Tab背景图片id组
    private int[] tabIcons = { R.drawable.selector_tab_doctor_introduce, R.drawable.selector_tab_schedule,
            R.drawable.selector_tab2 };
    private FrameLayout pagerLayout; // 3个Fragment容器布局
    private RTMPVideoLayout videoLayout;
    private View liveWillStartLayout;
    private LinearLayout livePlayInfoLayout;
    private ImageView videoCoverImg;
    private View videoCoverMask;
    private TextView startIntroText;
    private TextView startTimeText;
    private View refreshLayout;
    private LinearLayout anchorLeaveLayout;
    private LinearLayout lookbackLayout;
    private ImageView refreshIcon;
    private Button refreshButton;
    private View msgSendLayout; // 底部消息预览堆栈视图
    private TextView msgPreviewText; // 底部消息预览栏
    private View msgSendExecuteLayout; // 底部消息发送堆栈视图
    private EditText msgEditText; // 底部消息输入栏
    private TextView cancelText; // 取消发送按钮
    private TextView sendText; // 发送消息按钮
    private View bottomTipLayout; // 底部"有新消息"布局
    private VideoPlayerController playerHelper;
    private ChatPresenter imChatPresenter;
    private ImChatSessionManager danmakuPresenter;
    private LiveCourseDetailsModel liveDetails;
    /**
     * Generation counter for loaded pages. applyLiveDetails increments it under the activity lock,
     * and network replies, RetryTask and LiveCountDownTimer compare their saved copy against it
     * and do nothing on a mismatch. onDestroy sets it to -1 so nothing still pending can match.
     */
    volatile private int pageIndex = 0;
    /**
     * Built once at field initialisation while pageIndex is still 0. Only the watch-time reports
     * go through this instance, while detail and slice requests each create a new callback with
     * the current generation.
     */
    private LiveResultCallback liveResultCallback = new LiveResultCallback(9990,
            pageIndex);
    /**
     * Computed in initData as the screen height minus spaceX126, and applied as the tip's top
     * margin only once, when its stub is inflated.
     */
    private int tipTopMargin; // 底部"有新消息"自动布局高度
    /**
     * Remembers that a new-message tip is pending even while another tab is showing, so returning
     * to the comment tab or leaving fullscreen can show it again.
     */
    private boolean bottomTipShown;
    private boolean pagerHeightSet;
    /**
     * True between onResume and onStop. Playback requested while it is false is deferred through
     * resumePlayPending instead of starting in the background.
     */
    private boolean resumed;
    /**
     * Set when playback should start or continue on the next onResume. onStop sets it only if the
     * player was playing, and onResume clears it after acting on it.
     */
    private boolean resumePlayPending;
    private BaseIMMessage chatMessageModel;
    private boolean landscapeMode; // 是否处于横屏状态
    /**
     * Listeners fed by showData. setPresenter rejects null and duplicates, so each callback
     * receives each event once.
     */
    private List<LiveChatCallback> talentListeners;
    /**
     * Set by the first RetryTask that actually fires a refresh. After that, LiveCountdownTask
     * stops launching its own immediate retry when five minutes or less remain.
     */
    private boolean autoRetried = false;

    /**
     * Holds a new intent until its details arrive. applyLiveDetails then makes it current and
     * clears it, so the page switches only once data for the new session is ready.
     */
    private Intent onNewIntent;
    private RelativeLayout titleListLayout;
    private LinearLayout talentHeadLayout;
    private IconfontTextView talentArrow;
    /**
     * Schedule entries of the current meeting. The first entry's openId is the session loaded
     * first, and the entries' docName values build the share description.
     */
    ArrayList<LiveBean> liveBeans = new ArrayList<>();
    private boolean addOneAnimating = false;//＋１是否正在执行动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live_activity_schedule);

        rewardDisabled = true;
        // Order matters: initViews must find the views before initData builds the player
        // controller on videoLayout, and initListeners then attaches listeners to both.
        initViews();
        initData();
        initListeners();
        hideKeyboard();
    }

    /**
     * 被系统回收重建时，重新登录IM一次
     */
    private void reLoginIfNeeded(Bundle savedInstanceState) {
        // Re-login happens only when the flag written by onSaveInstanceState is set and
        // liveDetails is already loaded. Passing null means no old group is left before tryLogin
        // runs.
        if (savedInstanceState != null && savedInstanceState.getBoolean("needReLoginIM", false)) {
            if (liveDetails != null) {
                initDanmakuPresenter(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the first schedule entry is requested here. The intent itself is parked in
        // onNewIntent and applied, together with super.onNewIntent, by applyLiveDetails when the
        // reply arrives, so a failed request leaves the current page as it is.
        if (intent != null) {
            this.onNewIntent = intent;
            liveBeans = parseLiveList(intent);
            if (liveBeans.size() > 0) {
                requestLiveDetails(liveBeans.get(0).openId, false);
            }
        }

    }

    private ArrayList<LiveBean> parseLiveList(Intent intent) {
        ArrayList<LiveBean> liveBeans = new ArrayList<>();
        // Callers nest the arguments under FRAGMENT_KEY. Empty list when there are none.
        Bundle extras = intent.getExtras() == null ? null : (Bundle) intent.getExtras().getParcelable(FRAGMENT_KEY);
        if (extras != null) {
            liveBeans = extras.getParcelableArrayList(MEETING_SCHEDULE_KEY);
        }
        return liveBeans;
    }

    private String getMeetingOpenId() {
        // Returns the cached id and reads it from the nested FRAGMENT_KEY bundle only while the
        // cache is empty. With no extras it stays null or empty, and initData skips the invite
        // request in that case.
        if (StringUtils.isEmpty(this.meetingOpenId)) {
            Bundle extras = getIntent().getExtras() == null ? null : (Bundle) getIntent().getExtras().getParcelable(FRAGMENT_KEY);
            if (extras != null) {
                this.meetingOpenId = extras.getString(MEETING_OPEN_ID_KEY);
            }
        }
        return meetingOpenId;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        praiseIcon = findViewById(R.id.itv_praise_icon);
        praiseNumber = findViewById(R.id.itv_praise_number);
        addOneText = findViewById(R.id.add_1);
        titleListLayout = findViewById(R.id.title_list_layout);
        talentHeadLayout = findViewById(R.id.talent_head_three_layout);
        talentArrow = findViewById(R.id.talent_arrow);

        pagerLayout = findViewById(R.id.vpns_pager_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vpns_pager);
        videoLayout = findViewById(R.id.fl_video_layout);
        videoLayout.setEnabled(false); // 初始化不可点, 加载完毕后可点
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The title order matches tabIcons and the fragment array built in applyLiveDetails: 0
        // expert, 1 schedule, 2 comments. buildTabView indexes both arrays by the same position.
        tabTitles.add("专家介绍");
        tabTitles.add("日程");
        tabTitles.add("评论");
        getMeetingOpenId();
        // The live-count request is sent only when a schedule entry exists. With none, liveOpenId
        // stays null and requestLiveDetails below is still called with it.
        liveBeans = parseLiveList(getIntent());
        if(liveBeans.size() > 0){
            liveOpenId = liveBeans.get(0).openId;
            new LiveNumRequest("liveNum", this).fetchLiveNum(liveOpenId);
        }

        // The player controller must exist before initListeners sets its rotation callback and
        // before any details reply reaches applyLiveStatus.
        playerHelper = new VideoPlayerController(this, videoLayout);
        talentListeners = new ArrayList<>(1);
        requestLiveDetails(liveOpenId, false);
        if (!StringUtils.isEmpty(meetingOpenId)) {
            loadInviteData(meetingOpenId);
        }
        // Top margin for the new-message tip: the full screen height minus a fixed dimension,
        // which places the tip that far above the bottom edge.
        tipTopMargin = ScreenUtils.getScreenHeight(this)
                - (int) getResources().getDimensionPixelSize(R.dimen.spaceX126);
        landscapeMode = false;
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        praiseIcon.setOnClickListener(this);
        titleListLayout.setOnClickListener(this);
        talentHeadLayout.setOnClickListener(this);
        talentArrow.setOnClickListener(this);

        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                hideKeyboard();
                finish();
            }
        });
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                shareLive();
            }
        });
        playerHelper.setCallback(new RTMPVideoLayout.RenderRotationListener() {
            @Override
            public void onRenderRotationFull() {
                // Leaving fullscreen: the title comes back, and the chat bars reappear only on the
                // comment tab (index 2), with the new-message tip restored if it was pending. On
                // other tabs all three bottom layouts stay hidden. Listeners then receive
                // SWITCH_2_PORTRAIT.
                landscapeMode = false;
                hideKeyboard();
                titleView.setVisibility(View.VISIBLE); // 退出全屏
                if (viewPager.getCurrentItem() == 2) {
                    showMsgSendLayout();
                    showMsgInputLayout();
                    if (bottomTipShown) {
                        showBottomTip();
                    }
                } else {
                    if (msgSendLayout != null) {
                        msgSendLayout.setVisibility(View.GONE);
                    }
                    if (msgSendExecuteLayout != null) {
                        msgSendExecuteLayout.setVisibility(View.GONE);
                    }
                    if (bottomTipLayout != null) {
                        bottomTipLayout.setVisibility(View.GONE);
                    }
                }
                showData(new LiveEvent(LiveEvent.EventType.SWITCH_2_PORTRAIT, null));
            }

            @Override
            public void onRenderRotationSmall() {
                // Entering fullscreen: landscapeMode makes later chat events use their landscape
                // variants. The bottom bars and the tip are hidden without clearing
                // bottomTipShown, so the tip can return on exit.
                landscapeMode = true;
                hideKeyboard();
                titleView.setVisibility(View.GONE); // 进入全屏
                if (msgSendLayout != null) {
                    msgSendLayout.setVisibility(View.GONE);
                }
                if (msgSendExecuteLayout != null) {
                    msgSendExecuteLayout.setVisibility(View.GONE);
                }
                if (bottomTipLayout != null) {
                    bottomTipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRenderRotationChanged() {
                showData(new LiveEvent(LiveEvent.EventType.SWITCH_2_lANDSCAPE, null));
            }
        });
        videoLayout.setRTMPVideoPlayListener(new VideoPlayerListener()); // 添加播放器监听器
        videoLayout.setmDanmakuHandlerListener(new DanmakuSender());// 添加弹幕发送监听器
        // onFullscreenChanged pauses IM message handling, and onPlaybackChanged resumes it.
        videoLayout.setNetListener(new RtmpLayoutAdapter() {
            @Override
            public void onFullscreenChanged() {
                if (danmakuPresenter != null) {
                    danmakuPresenter.pause();
                }
            }

            @Override
            public void onPlaybackChanged() {
                if (danmakuPresenter != null) {
                    danmakuPresenter.resume();
                }
            }
        });
    }

    /**
     * 显示播放器刷新界面
     */
    private void showRefreshLayout() {
        // A ViewStub can be inflated only once, so the null check decides between the first
        // inflation, which also looks up the child views and wires the refresh button, and simply
        // showing the layout again. The will-start layout is hidden so the two overlays are never
        // shown together.
        if (refreshLayout == null) {
            refreshLayout = ((ViewStub) findViewById(R.id.vs_refresh_layout)).inflate();
            refreshIcon = refreshLayout.findViewById(R.id.iv_refresh_icon);
            refreshButton = refreshLayout.findViewById(R.id.btn_refresh);
            anchorLeaveLayout = refreshLayout.findViewById(R.id.anchor_leave_layout);
            lookbackLayout = refreshLayout.findViewById(R.id.lookback_layout);
            refreshButton.setOnClickListener(this);
            setRefreshLayoutVisible(true);
        } else {
            setRefreshLayoutVisible(true);
        }
        if (liveWillStartLayout != null) {
            liveWillStartLayout.setVisibility(View.GONE);
        }
        // Re-enabled on every show, because refreshLive disables the button while a request is
        // running.
        refreshButton.setEnabled(true);
    }

    /**
     * 处理播放器刷新界面
     *
     * @param showRefresh true则显示刷新界面
     */
    private void setRefreshLayoutVisible(boolean showRefresh) {
        // Does nothing until the refresh stub has been inflated. Showing the layout also turns on
        // the player cover with a black cover, and hiding it removes the cover.
        if (refreshLayout != null && videoLayout != null) {
            if (showRefresh) {
                refreshLayout.setVisibility(View.VISIBLE);
                videoLayout.setVideoCoverVisibility(true);
                videoLayout.showBlackCover();
            } else {
                refreshLayout.setVisibility(View.GONE);
                videoLayout.setVideoCoverVisibility(false);
            }
        }
    }

    /**
     * 是否显示主播离开提示
     */
    private void setAnchorLeaveVisible(boolean visible) {
        // anchorLeaveLayout exists only after showRefreshLayout has inflated the stub, and every
        // caller here calls showRefreshLayout first.
        if (visible) {
            anchorLeaveLayout.setVisibility(View.VISIBLE);
        } else {
            anchorLeaveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示回看图标和文字
     *
     * @param visible true则显示回看图标和文字
     */
    private void setLookbackVisible(boolean visible) {
        // Showing the replay hint also hides the player's error layout and both controller bars so
        // they do not sit over it. Hiding the hint leaves the player overlays as they are.
        if (visible) {
            lookbackLayout.setVisibility(View.VISIBLE);
            videoLayout.setErrorLayoutVisibilty(false);
            videoLayout.setPlayerLiveControllerVisibilty(false);
            videoLayout.setPlayerVideoControllerVisibilty(false);
        } else {
            lookbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示未开播界面
     */
    private void showWillStartLayout() {
        // Inflates the will-start stub on first use and looks up its children; later calls only
        // make it visible again. With a cover URL the image and mask are shown over a transparent
        // info bar; without one the info bar gets a black background instead. Any refresh overlay
        // is hidden afterwards.
        if (liveWillStartLayout == null) {
            liveWillStartLayout = ((ViewStub) findViewById(R.id.vs_will_start_layout)).inflate();
            livePlayInfoLayout = liveWillStartLayout.findViewById(R.id.live_play_info_layout);
            videoCoverImg = liveWillStartLayout.findViewById(R.id.video_cover_img);
            videoCoverMask = liveWillStartLayout.findViewById(R.id.video_cover_mask);
            startIntroText = liveWillStartLayout.findViewById(R.id.tv_start_intro);
            startTimeText = liveWillStartLayout.findViewById(R.id.tv_start_time);
        } else {
            liveWillStartLayout.setVisibility(View.VISIBLE);
        }
        if (liveDetails != null && !StringUtils.isEmpty(liveDetails.getVideoCover())) {
            if (liveDetails != null && !StringUtils.isEmpty(liveDetails.getVideoCover())) {
                ImageUtils.display(this, videoCoverImg, liveDetails.getVideoCover());
            }
            videoCoverImg.setVisibility(View.VISIBLE);
            videoCoverMask.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            videoCoverImg.setVisibility(View.GONE);
            videoCoverMask.setVisibility(View.GONE);
            livePlayInfoLayout.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
        if (refreshLayout != null) {
            setRefreshLayoutVisible(false);
        }
    }

    /**
     * 显示消息列表界面下方的按钮“说点什么吧...”
     */
    private void showMsgSendLayout() {
        // Lazily inflates the "say something" preview bar. Its text view opens the input bar
        // through onClick.
        if (msgSendLayout == null) {
            msgSendLayout = ((ViewStub) findViewById(R.id.vs_msg_send_layout)).inflate();
            msgPreviewText = msgSendLayout.findViewById(R.id.text_content);
            msgPreviewText.setOnClickListener(this);

        } else {
            msgSendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示消息列表界面下方的输入框
     */
    private void showMsgInputLayout() {
        // Inflates the input bar once and wires cancel and send. The send button starts disabled
        // when the field is empty and afterwards follows the trimmed text, so whitespace-only
        // input cannot be sent from here.
        if (msgSendExecuteLayout == null) {
            msgSendExecuteLayout = ((ViewStub) findViewById(R.id.vs_msg_send_layout_execute)).inflate();
            msgEditText = msgSendExecuteLayout.findViewById(R.id.edit_content);
            cancelText = msgSendExecuteLayout.findViewById(R.id.tv_cancel);
            cancelText.setOnClickListener(this);
            sendText = msgSendExecuteLayout.findViewById(R.id.tv_send);
            sendText.setOnClickListener(this);
            if (msgEditText.getText().toString().isEmpty()) {
                sendText.setEnabled(false);
            }
            msgEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input over 300 characters is cut back to the first 300 and the caret moves
                    // to the end; pasting 305 characters, for example, keeps 300. The setText call
                    // re-enters this method with length 300, which skips this branch, so it does
                    // not loop.
                    if (s.length() > 300) {
                        Toast.makeText(ScheduleVideoLiveActivity.this, "最多允许输入300个字",
                                Toast.LENGTH_SHORT).show();
                        msgEditText.setText(s.subSequence(0, 300));
                        msgEditText.setSelection(300);
                    }
                    if (TextUtils.isEmpty(msgEditText.getText().toString().trim())) {
                        sendText.setEnabled(false);
                    } else {
                        sendText.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * 显示消息列表界面下方的“有新消息”按钮
     */
    private void showBottomTip() {
        // The top margin is set only when the stub is first inflated; later calls just make the
        // tip visible. bottomTipShown records the pending state either way.
        if (bottomTipLayout == null) {
            bottomTipLayout = ((ViewStub) findViewById(R.id.vs_bottom_tip_layout)).inflate();
            bottomTipLayout.findViewById(R.id.itv_bottom_new_msg_close).setOnClickListener(this);
            bottomTipLayout.setOnClickListener(this);
            ((RelativeLayout.LayoutParams) bottomTipLayout.getLayoutParams()).topMargin = tipTopMargin;
        } else {
            bottomTipLayout.setVisibility(View.VISIBLE);
        }
        bottomTipShown = true;
    }

    /**
     * 构建分享bean
     */
    private CommonShareBean buildShareBean() {
        // Returns null when no details are loaded. Otherwise it carries the same title,
        // description, URL and image that shareLive uses, and onClick passes it to
        // InviteExpertActivity.
        CommonShareBean mShareBean = new CommonShareBean();
        if (liveDetails == null) {
            mShareBean = null;
        } else {
            hideKeyboard();
            String shareTitle = liveDetails.getShareTitle();
            ArrayList<String> nameList = new ArrayList<>();
            if (liveBeans.size() > 0) {
                for (int i = 0; i < liveBeans.size(); i++) {
                    if (liveBeans.get(i).docName != null) {
                        if (!StringUtils.isEmpty(liveBeans.get(i).docName)) {
                            nameList.add(liveBeans.get(i).docName);
                        }
                    }
                }
            }
            // Doctor names are de-duplicated through a HashSet, which does not keep list order,
            // then joined with a full-width comma. Entries A, B, A give either "A，B" or "B，A".
            HashSet h = new HashSet(nameList);
            nameList.clear();
            nameList.addAll(h);

            String shareDesc = "";
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i) != null) {
                    shareDesc = i == 0 ? nameList.get(i) : shareDesc + "，" + nameList.get(i);
                }
            }
            mShareBean.shareTitle = shareTitle;
            mShareBean.shareDescContent = shareDesc;
            mShareBean.shareUrl = liveDetails.getShareUrl();
            mShareBean.shareImgUrl = liveDetails.getShareImg();
        }
        return mShareBean;
    }

    /**
     * 分享直播
     */
    private void shareLive() {
        // Without loaded details there is nothing to share, so only a toast is shown.
        if (liveDetails == null) {
            showShortToast(getString(R.string.share_error_tip));
        } else {
            hideKeyboard();
            String shareTitle = liveDetails.getShareTitle();
            ArrayList<String> nameList = new ArrayList<>();
            if(liveBeans.size() > 0){
                for(int i=0;i<liveBeans.size();i++){
                    if(liveBeans.get(i).docName != null){
                        if(!StringUtils.isEmpty(liveBeans.get(i).docName)) {
                            nameList.add(liveBeans.get(i).docName);
                        }
                    }
                }
            }
            // Same de-duplication and comma joining as in buildShareBean, so the popup and the
            // invite page show the same description.
            HashSet h = new HashSet(nameList);
            nameList.clear();
            nameList.addAll(h);

            String shareDesc = "";
            for(int i = 0; i<nameList.size();i++) {
                if (nameList.get(i) != null) {
                    shareDesc = i == 0 ? nameList.get(i) : shareDesc + "，" + nameList.get(i);
                }
            }
            PopupHelper.showSharePopupWithFlags(titleView, this, shareTitle, shareDesc,
                    liveDetails.getShareUrl(), liveDetails.getShareImg(), true, true, true);
            ShareUtils.setRefInfo(liveDetails.azMeetingOpenId, "Share_AzMeetingLive");
        }
    }

    @Override
    public void showExpertInfo(DocTopPeopleResult doctorTalkTop) {
        // Old heads are removed first, so a null result or an empty list leaves the row empty. At
        // most the first three people are shown, in list order, with first, second and third
        // badges for positions 0, 1 and 2.
        talentHeadLayout.removeAllViews();
        if (doctorTalkTop != null && doctorTalkTop.docTopPeopleOutModelList != null) {
            List<DocTopPeopleResult.TopPeopleItem> list = doctorTalkTop.docTopPeopleOutModelList;
            if (doctorTalkTop.docTopPeopleOutModelList.size() > 3) {
                list = doctorTalkTop.docTopPeopleOutModelList.subList(0, 3);
            }
            for (int i = 0; i < list.size(); i++) {
                View headView = getLayoutInflater().inflate(R.layout.live_talent_head_view, talentHeadLayout,false);
                RoundedImageView headImage = headView.findViewById(R.id.img_head);
                ImageView rankingImage = headView.findViewById(R.id.ranking);
                ImageUtils.displayWithPlaceholder(this, headImage, list.get(i).head, -1, -1, R.drawable.live_talent_head, R.drawable.live_talent_head);
                switch (i) {
                    case 0:
                        rankingImage.setImageResource(R.drawable.first_icon);
                        break;
                    case 1:
                        rankingImage.setImageResource(R.drawable.second_icon);
                        break;
                    case 2:
                        rankingImage.setImageResource(R.drawable.third_icon);
                        break;
                    default:
                        rankingImage.setVisibility(View.GONE);
                        break;
                }
                talentHeadLayout.addView(headView);
            }
        }
    }

    @Override
    public void onLiveNum(int liveCount) {
        // 记录初始看播数
        onlineBase = liveCount;
        // The server count becomes the base that onMemberNumChanged adds. Passing the last IM
        // member count re-renders the display with the new base; for example, base 100 with 20
        // members shows 160.
        onMemberNumChanged(onlineLineNumber);
    }

    private void reportEnterLive() {
        // Enter reports use flag 0 and leave reports use flag 1 with the same enter time, so each
        // pair shares one timestamp.
        lastEnterTime = ScreenUtils.getCurrentTime();
        liveResultCallback.reportLiveTime(liveOpenId, lastEnterTime, 0);
    }

    private void reportLeaveLive() {
        // A leave without a recorded enter is skipped, and clearing lastEnterTime stops a second
        // leave for the same enter, so a pause followed by a stop reports once.
        if (!StringUtils.isEmpty(lastEnterTime)) {
            liveResultCallback.reportLiveTime(liveOpenId, lastEnterTime, 1);
            lastEnterTime = "";
        }
    }

    private void requestLiveDetails(String openId, boolean update) {
        // Each request gets a callback stamped with the current generation. The update flag is
        // passed along, and replies whose isUpdate is true are merged rather than fully applied.
        new LiveResultCallback(9986, pageIndex)
                .loadLiveDetail(openId, update);
    }

    private void loadInviteData(String openId) {
        InviteExpertRequest.loadExpertUpdate(openId, this);
    }

    private volatile boolean requestingDetails;

    private void requestRefresh(int pageIndex) {
        // Entry point for status polling. A caller holding a stale generation, or a call while a
        // request is already running, is ignored. requestingDetails is released by the slice reply
        // (ret 0 or an unknown code) or by resetLoadingState; until then further calls return
        // early.
        synchronized (this) {
            if (pageIndex != this.pageIndex) {
                return;
            }
            if (requestingDetails) {
                return;
            }
        }
        requestingDetails = true;
        new LiveResultCallback(9988, this.pageIndex).loadLiveSlices(liveOpenId);
    }

    private void refreshCatalog(String openId) {
        // NoticeTimerTask calls this with the id it was started for. If the page has since
        // switched to another session, the tick is dropped; otherwise the viewer count is fetched
        // again.
        synchronized (this) {
            if (!TextUtils.equals(openId, liveOpenId)) {
                return;
            }
        }
        new LiveNumRequest("liveNum", this).fetchLiveNum(liveOpenId);
    }

    public void onEventMainThread(LiveCourseDetailsModel result) {
        // Details replies from older generations are dropped after the loading state is released.
        // ret 0 applies or merges the data. ret 4 only shows the loading dialog for a non-update
        // request and keeps the loading state. -1, 2 and 3 show the message, then fall through
        // like unknown codes to hide loading and show the refresh layout if nothing was ever
        // loaded.
        if (result.getPageIndex() != pageIndex) {
            resetLoadingState();
            return;
        }
        switch (result.getRet()) {
            case -1: // 返回数据异常
            case 2:
            case 3:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                LoadingDialogUtil.hideLoading(this);
                resetLoadingState();
                if (!result.isUpdate()) {
                    applyLiveDetails(result);
                } else {
                    mergeLiveDetails(result);
                }
                return;
            case 4:
                if (!result.isUpdate()) {
                    LoadingDialogUtil.showLoading(this);
                }
                return;
            default:
                break;
        }
        LoadingDialogUtil.hideLoading(this);
        resetLoadingState();
        showRefreshOnEmpty(result);
    }

    private void resetLoadingState() {
        // Shared by every finished details reply and by the error cases of slice polling. It
        // re-enables the refresh button and lets requestRefresh start another poll.
        if (refreshButton != null) {
            refreshButton.setEnabled(true);
        }
        requestingDetails = false;
    }

    /**
     * 页面显示服务器反馈的播放错误和异常状态下的刷新状态
     *
     * @param result
     */
    private void showRefreshOnEmpty(LiveCourseDetailsModel result) {
        // 没有加载到内容时显示
        if (liveDetails == null) {
            // A failed reply replaces the view only when nothing has been loaded yet; with earlier
            // details the page stays as it was.
            showRefreshLayout();
            setAnchorLeaveVisible(true);
            setLookbackVisible(false);
            refreshIcon.setImageResource(R.drawable.common_live_icon);
        }
    }

    /**
     * 加载之后处理页面显示及业务逻辑，
     *
     * @param result
     */
    private void applyLiveDetails(LiveCourseDetailsModel result) {
        // Incrementing the generation first makes every reply, RetryTask and LiveCountDownTimer
        // created for the previous data stale, and the IM session manager is given the new value.
        // All pending timer tasks are then cleared before the new data schedules its own.
        synchronized (ScheduleVideoLiveActivity.this) {
            pageIndex++;
            if (danmakuPresenter != null) {
                danmakuPresenter.setLoginMode(pageIndex);
            }
        }
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }

        // 处理 onNewIntent 导致的重新加载
        String oldLiveOpenId;
        // The meeting id is read before a pending new intent is applied, so it can be compared
        // with the new one below.
        String previousMeetingId = getMeetingOpenId();
        if (onNewIntent != null) {
            // Only here does the stored intent become current. super.onNewIntent and setIntent
            // run, the cached meeting id is reset so getMeetingOpenId reads the new intent, the
            // schedule list and live id are replaced, and any running playback is stopped.
            super.onNewIntent(onNewIntent);
            setIntent(onNewIntent);
            meetingOpenId = null;

            liveBeans = parseLiveList(onNewIntent);
            if(liveBeans.size() > 0){
                liveOpenId = liveBeans.get(0).openId;
                new LiveNumRequest("liveNum", this).fetchLiveNum(liveOpenId);
            }
            if (videoLayout.isPlaying()) {
                videoLayout.stopPlayback();
            }
            onNewIntent = null;
        }
        // oldLiveOpenId keeps the previous meeting id only when details were already shown and the
        // meeting id has changed; initDanmakuPresenter then leaves that IM group. On the first
        // load, or for the same meeting, it is null and no group is left.
        if (liveDetails == null || (oldLiveOpenId = previousMeetingId) == null
                || oldLiveOpenId.equals(getMeetingOpenId())) {
            oldLiveOpenId = null;
        }
        liveDetails = result;

        // delayTime is the server time minus the scheduled start. Example: a start of 10:00:00
        // with a server time of 10:05:00 gives 300000 ms, which is inside (0, 960000], so for a
        // same-day session the notice poll starts. A parse failure leaves 0, and no poll starts.
        long delayTime = 0;
        SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowTime = sft.parse(liveDetails.getLiveStartTime());
            delayTime = liveDetails.getSysTime() - nowTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 当天开播后16分钟内开始轮询直播状态
        if(delayTime > 0 && delayTime <= 960000L && isStartToday()) {
            startNoticeTimer();
        }
        // An unknown live status makes applyLiveStatus return true, and the rest of the page setup
        // is skipped.
        if (applyLiveStatus(result)) {
            return;
        }
        // location stays {0, 0} here, so the height set equals the screen height. This runs once
        // per activity.
        if (!pagerHeightSet) {
            int[] location = new int[2];// 设置viewpager高度
            int height = ScreenUtils.getScreenHeight(this.getApplicationContext()) - location[1];
            viewPager.getLayoutParams().height = height;
            pagerHeightSet = true;
        }
        // The three fragments and tabs are created on the first successful load only. Later loads
        // push new content into the expert and schedule fragments and keep the comment fragment.
        if (pagerFragments == null) { // 始终加载3个子界面
            viewPager.setOffscreenPageLimit(3);
            pagerFragments = new Fragment[3];
            pagerFragments[0] = DoctorIntroductionFragment.newInstance(result.getDocIntroduction());
            pagerFragments[1] = ScheduleIntroductionFragment.newInstance(result.getCourseIntro(),liveBeans, result.getLiveStartTime());
            pagerFragments[2] = DiscussFragment.newInstance();
            if (bottomTipShown) {
                showBottomTip();
            }
            ((ScheduleIntroductionFragment) pagerFragments[1]).setOpenIdListener(new ScheduleIntroductionFragment.OpenIdListener() {
                @Override
                public void onOpenIdSelected(String openId) {
                    videoLayout.stopPlayback();
                    videoLayout.resetPlayState();
                    reportLeaveLive();
                    liveOpenId = openId;
                    requestLiveDetails(liveOpenId, false);
                    new LiveNumRequest("liveNum", ScheduleVideoLiveActivity.this)
                            .fetchLiveNum(liveOpenId);
                    if (!StringUtils.isEmpty(meetingOpenId)) {
                        loadInviteData(meetingOpenId);
                    }
                }
            });
            LiveTabPagerAdapter fragmentPagerAdapter = new LiveTabPagerAdapter(
                    getSupportFragmentManager(), this, pagerFragments);
            viewPager.setAdapter(fragmentPagerAdapter);
            viewPager.setCurrentItem(1); // 默认显示日程
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
            bindTabIcons();
            // Posted, so the spacing change runs after the current tab setup has finished.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    setTabPadding(tabLayout, 10, 10);// 设置tabLayout的间距
                }
            });
            // Selecting a tab bolds its title. The comment tab (index 2) inflates both chat bars
            // but shows only the preview bar. Any other tab hides the chat bars, the keyboard and
            // the tip, while leaving bottomTipShown set.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    TextView title = tab.getCustomView().findViewById(R.id.txt_title);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    if (tab.getPosition() == 2) {
                        showMsgSendLayout();
                        showMsgInputLayout();
                        msgSendExecuteLayout.setVisibility(View.GONE);
                        if (bottomTipShown) {
                            showBottomTip();
                        }
                    } else {
                        if (msgSendLayout != null) {
                            msgSendLayout.setVisibility(View.GONE);
                            hideKeyboard();
                        }
                        if (msgSendExecuteLayout != null) {
                            msgSendExecuteLayout.setVisibility(View.GONE);
                            hideKeyboard();
                        }
                        if (bottomTipLayout != null) {
                            bottomTipLayout.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView title = tab.getCustomView().findViewById(R.id.txt_title);
                    title.setTypeface(Typeface.DEFAULT);
                }
            });
        } else {
            ((ScheduleIntroductionFragment) pagerFragments[1]).setContent(
                    result.getCourseIntro(), result.getLiveStartTime());
            ((DoctorIntroductionFragment) pagerFragments[0]).setContent(result.getDocIntroduction());
        }
        // Re-renders the viewer count now that liveDetails exists, because onMemberNumChanged does
        // nothing while it is null.
        onMemberNumChanged(onlineLineNumber);

        praiseNumber.setText(""+liveDetails.likeNum);//初始化点赞数量

        // The chat presenter is created and registered once. Later loads switch it to the current
        // meeting id and clear the shown messages through onRefreshFinished.
        if (imChatPresenter == null) {
            imChatPresenter = new ChatPresenter(this, getMeetingOpenId(),
                    TIMConversationType.Group);
            imChatPresenter.register();
        } else {
            imChatPresenter.changePeer(getMeetingOpenId());
            onRefreshFinished();
        }
        imChatPresenter.setVisible(liveDetails.isAnchored());
        initDanmakuPresenter(oldLiveOpenId);

        // History is loaded relative to the last message the comment fragment already holds,
        // passing null when it holds none.
        BaseIMMessage baseIMMessage = ((DiscussFragment) pagerFragments[2]).getLastMessage();
        TIMMessage msg = baseIMMessage == null ? null : baseIMMessage.getMessage();
        imChatPresenter.loadHistory(msg, getMeetingOpenId(), null);
        // Other subscribers are told the current live status of this session.
        EventBus.getDefault().post(
                new ChangeLiveStatus(liveOpenId, result.getLiveStatus()));
        // showTopPeople decides whether the expert ranking row in the title area is shown.
        boolean isfirst = result.showTopPeople;
        titleListLayout.setVisibility(isfirst ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the session manager once per activity. Later calls only update its IM user id. A
     * non-empty oldLiveOpenId is left first, and tryLogin always runs.
     */
    private void initDanmakuPresenter(String oldLiveOpenId) {
        if (danmakuPresenter == null) {
            danmakuPresenter = new ImChatSessionManager(this,
                    getMeetingOpenId(), pageIndex);
            // The sign listener switches the chat peer only when details are loaded and the
            // identifier equals the current meeting id, so sign updates for another meeting are
            // ignored.
            danmakuPresenter.setSignListener(new ImChatSessionManager.SignUpdateListener() {
                @Override
                public void onSignUpdated(String identifier) {
                    if (imChatPresenter != null) {
                        if (liveDetails != null && getMeetingOpenId().equals(identifier)) {
                            imChatPresenter.changePeer(identifier);
                        }
                    }
                }
            });
        } else {
            danmakuPresenter.setImUserId(getMeetingOpenId());
        }
        if (!TextUtils.isEmpty(oldLiveOpenId)) {
            danmakuPresenter.quitGroupForUser(danmakuPresenter.getOpenId(), oldLiveOpenId, pageIndex);
        }
        danmakuPresenter.tryLogin();
    }

    private void mergeLiveDetails(LiveCourseDetailsModel result) {
        // An update reply only refreshes the praised and minded flags. When nothing has been
        // loaded yet, it falls back to a full apply.
        if (liveDetails != null) {
            liveDetails.setPraised(result.isPraised());
            liveDetails.setMinded(result.isMinded());
        } else {
            liveDetails = result;
            applyLiveDetails(result);
        }
    }

    private boolean applyLiveStatus(LiveCourseDetailsModel result) {
        // Returns true only for an unknown status. It first cancels retry and countdown work, then
        // sets up the player. Status 0 loads the FLV stream but keeps the player disabled behind
        // the will-start layout. Status 1 plays the stream, or shows the anchor-left overlay when
        // there is no URL. Status 2 plays the replay slices, or shows the replay hint when there
        // are none.
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }
        if (retryTask != null) {
            retryTask.setCancelled(true);
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (result.getLiveStatus() == 0) {
            // 未开始播放
            videoLayout.setPlayerType(1);
            playerHelper.setVideoSources(result.getLiveVideoUrlFlv(), null); // 加载FLV流
            videoLayout.setStreamSwitcherVisibility(View.GONE);
            videoLayout.setEnabled(false); // 设置播放器不可点击
            showWillStartLayout();
            // computeStartDelay also starts the on-screen countdown. When the start is at most
            // 300000 ms away and falls on today's date, a RetryTask polls the status after 5
            // seconds; a delay of 180000 ms qualifies, while 600000 ms does not.
            if (computeStartDelay() <= 5 * 60 * 1000 && isStartToday()) {
                retryTask = new RetryTask(pageIndex);
                if (retryHandler == null) {
                    retryHandler = new Handler(Looper.getMainLooper());
                }
                retryHandler.postDelayed(retryTask, 5 * 1000);
            }
        } else if (result.getLiveStatus() == 1) {
            // 正在播放
            computeStartDelay();
            if (TextUtils.isEmpty(result.getLiveVideoUrlFlv())) {
                showRefreshLayout();
                setAnchorLeaveVisible(true);
                setLookbackVisible(false);
                refreshIcon.setImageResource(R.drawable.common_live_icon);
            } else {
                videoLayout.setPlayerType(1);
                playerHelper.setVideoSources(result.getLiveVideoUrlFlv(), null); // 加载FLV流
                videoLayout.setCoverImg(result.getVideoCover());
                videoLayout.setStreamSwitcherVisibility(View.GONE);
                videoLayout.setEnabled(true);
                // Playback starts at once only while the activity is resumed; otherwise onResume
                // starts it.
                if (resumed) {
                    videoLayout.onCenterPlayClick();
                } else {
                    resumePlayPending = true;
                }
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
            }
            if (liveWillStartLayout != null) {
                liveWillStartLayout.setVisibility(View.GONE);
            }
        } else if (result.getLiveStatus() == 2) {
            // 直播已经结束，开始播放回放
            if (liveWillStartLayout != null) {
                liveWillStartLayout.setVisibility(View.GONE);
            }
            // A null or empty slice list shows the replay hint instead of the player.
            if (result.getSliceArray() == null || result.getSliceArray().size() <= 0) {
                showRefreshLayout();
                setAnchorLeaveVisible(false);
                setLookbackVisible(true);
                refreshIcon.setImageResource(R.drawable.common_live_icon);
            } else {
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
                videoLayout.setPlayerType(0);
                playerHelper.setEpisodes(result.getSliceArray()); // 加载分段视频
                // The first slice supplies the cover image and the duration shown in the player.
                if (!StringUtils.isEmpty(((CourseCatelog) result.getSliceArray().get(0)).getCoverUrl())) {
                    videoLayout.setCoverImg(((CourseCatelog) result.getSliceArray().get(0)).getCoverUrl());
                } else {
                    videoLayout.showBlackCover();
                }
                if (result.getSliceArray() != null && result.getSliceArray().get(0) != null) {
                    videoLayout.setDuration(((CourseCatelog) result.getSliceArray().get(0)).getDuration());
                }
                videoLayout.setStreamSwitcherVisibility(View.VISIBLE);
                videoLayout.setEnabled(true);
            }

        } else {
            Toast.makeText(this, "未知的播放状态", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (result.getLiveStatus() == 0) {
            titleView.setCenterText("医格直播");
            videoLayout.setVideoTitle("医格直播");
        } else if (result.getLiveStatus() == 1) {
            titleView.setCenterText("医格直播");
            videoLayout.setVideoTitle("医格直播");
        } else {
            titleView.setCenterText("医格直播回看");
            videoLayout.setVideoTitle("医格直播回看");
        }

        return false;
    }

    private long computeStartDelay() {
        // Returns the scheduled start minus the server time in milliseconds, so a positive value
        // means not yet started; a start of 10:00:00 with a server time of 09:57:00 gives 180000.
        // A parse failure leaves 0. The countdown display is refreshed with the same value.
        long delayTime = 0;
        SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowTime = sft.parse(liveDetails.getLiveStartTime());
            delayTime = nowTime.getTime() - liveDetails.getSysTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showCountdown(delayTime);
        return delayTime;
    }

    /**
     * 判断直播是否今天开始的直播
     */
    private boolean isStartToday() {
        // Compares the device's current date with the scheduled start date by year, day of month
        // and day of year, and any parse failure counts as not today. This uses the device clock,
        // not the server time.
        boolean flag = false;
        SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(Calendar.getInstance().getTime());
            int nowYear = mCalendar.get(Calendar.YEAR);
            int nowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            int nowDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);

            Calendar mCalendar2 = Calendar.getInstance();
            mCalendar2.setTime(sft.parse(liveDetails.getLiveStartTime()));
            int liveStartDataYear = mCalendar2.get(Calendar.YEAR);
            int liveStartDataDay = mCalendar2.get(Calendar.DAY_OF_MONTH);
            int liveStartDataDayOfYear = mCalendar2.get(Calendar.DAY_OF_YEAR);

            flag = liveStartDataYear == nowYear
                    && liveStartDataDay == nowDay && liveStartDataDayOfYear == nowDayOfYear;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    private void showCountdown(long delay) {
        // Delays above one second are formatted and restart the per-second LiveCountdownTask with
        // that value, reusing the task object. One second or less shows the zero text and
        // schedules nothing. The text views exist only after the will-start stub is inflated,
        // hence the null checks.
        String text = "00天00时00分00秒";
        if (delay > 1000) {
            text = DateUtils.formatDurationDhms(delay);
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            if (countdownTask == null) {
                countdownTask = new LiveCountdownTask(delay);
            } else {
                countdownTask.setRemain(delay);
            }
            if (countdownHandler == null) {
                countdownHandler = new Handler(Looper.getMainLooper());
            }
            countdownHandler.postDelayed(countdownTask, 1000);
        }
        if (startIntroText != null) {
            startIntroText.setText("直播倒计时");
        }
        if (startTimeText != null) {
            startTimeText.setText(text);
        }
    }

    public void onEventMainThread(LiveRelatedVODSlicesModel result) {
        // Replies from an older generation are ignored without releasing the poll guard.
        if (result.getPageIndex() != pageIndex) {
            return;
        }
        // ret 4 is ignored. ret 0 and unknown codes release the poll guard. -1, 2 and 3 show a
        // toast and reset the loading state.
        switch (result.getRet()) {
            case -1: // 返回数据异常
            case 2:
            case 3:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                resetLoadingState();
                break;
            case 0:
                requestingDetails = false;
                applySliceStatus(result);
                break;
            case 4:
                break;
            default:
                requestingDetails = false;
                retryOnFailure();
                break;
        }
    }

    /**
     * 处理列表返回
     */
    private void applySliceStatus(LiveRelatedVODSlicesModel result) {
        // The previous status held in liveDetails is compared with the polled one before it is
        // overwritten.
        if (liveDetails == null) {
            return;
        }
        if (liveDetails.getLiveStatus() != result.getStatus()) {
            EventBus.getDefault().post(
                    new ChangeLiveStatus(liveOpenId, result.getStatus()));
        }
        // A change from live (1) to ended (2) starts the online-count decay.
        if (liveDetails.getLiveStatus() == 1
                && result.getStatus() == 2) {
            startOnlineTicker();
        }
        // When both statuses are non-zero, an ended session reloads full details to get the
        // replay, and a live one either restarts the FLV stream or shows the anchor-left overlay.
        // Whenever either status is 0, the polled fields are copied in and applyLiveStatus
        // rebuilds the player state.
        if (liveDetails.getLiveStatus() != 0
                && result.getStatus() != 0) {
            if (result.getStatus() == 2) {
                if (videoLayout != null) {
                    videoLayout.resetPlayerType();
                }
                if (liveOpenId != null) {
                    requestLiveDetails(liveOpenId, false);
                }
            } else {
                titleView.setCenterText("医格直播");
                // When the refresh overlay is visible, the stream resumes if an FLV URL exists,
                // and the player switches back to live mode only when it is not already in it.
                // Otherwise the anchor-left overlay is shown.
                if ((refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE)
                        || (liveDetails.getLiveStatus() == 0
                        && result.getStatus() == 1)) {
                    if (TextUtils.isEmpty(liveDetails.getLiveVideoUrlFlv())) {
                        showRefreshLayout();
                        setAnchorLeaveVisible(true);
                        setLookbackVisible(false);
                        refreshIcon.setImageResource(R.drawable.common_live_icon);
                    } else {
                        if (refreshButton != null) {
                            refreshButton.setEnabled(true);
                        }
                        if (videoLayout != null) {
                            if (videoLayout.getPlayerType() != 1) {
                                videoLayout.setPlayerType(1);
                                playerHelper.setVideoSources(liveDetails.getLiveVideoUrlFlv(), null);
                                videoLayout.setCoverImg(liveDetails.getVideoCover());
                                videoLayout.setStreamSwitcherVisibility(View.GONE);
                                videoLayout.setEnabled(true);
                            }
                            if (resumed) {
                                videoLayout.onCenterPlayClick();
                            } else {
                                resumePlayPending = true;
                            }
                            if (refreshLayout != null) {
                                setRefreshLayoutVisible(false);
                            }
                        }
                    }
                    if (liveWillStartLayout != null) {
                        liveWillStartLayout.setVisibility(View.GONE);
                    }
                } else {
                    showRefreshLayout();
                    setAnchorLeaveVisible(true);
                    setLookbackVisible(false);
                    refreshIcon.setImageResource(R.drawable.common_live_icon);
                }
            }
            // The polled status, slices, server time and start time replace the stored ones, so
            // later polls compare against them.
            if (liveDetails != null) {
                liveDetails.setLiveStatus(result.getStatus());
                liveDetails.setSliceArray(result.getSlices());
                liveDetails.setSysTime(result.getSysTime());
                liveDetails.setLiveStartTime(result.getLiveStartTime());
            }
        } else {
            liveDetails.setLiveStatus(result.getStatus());
            liveDetails.setSliceArray(result.getSlices());
            liveDetails.setSysTime(result.getSysTime());
            liveDetails.setLiveStartTime(result.getLiveStartTime());
            applyLiveStatus(liveDetails); // 重新处理播放状态
        }

    }

    private void retryOnFailure() {
        // Runs for unknown slice reply codes. A session that has not started reschedules the
        // 5-second RetryTask, but only for same-day sessions. A live session whose player is not
        // playing shows the refresh overlay and waits for the user.
        if (liveDetails == null) {
            return;
        }
        if (liveDetails.getLiveStatus() == 0) {
            if (liveCountdownTimer != null) {
                liveCountdownTimer.cancel();
            }
            if (retryTask != null) {
                retryTask.setCancelled(true);
            }
            if (retryHandler != null) {
                retryHandler.removeCallbacksAndMessages(null);
            }
            if (isStartToday()) {// 当天直播才轮询
                retryTask = new RetryTask(pageIndex);
                if (retryHandler == null) {
                    retryHandler = new Handler(Looper.getMainLooper());
                }
                retryHandler.postDelayed(retryTask, 5 * 1000);
            }
        } else if (liveDetails.getLiveStatus() == 1
                && (videoLayout == null || !videoLayout.isPlaying())) {
            // 直播播放时断开，显示刷新界面，等待用户刷新
            showRefreshLayout();
            setAnchorLeaveVisible(true);
            setLookbackVisible(false);
            refreshIcon.setImageResource(R.drawable.common_live_icon);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After any login event, the IM login is retried and the shown messages are cleared. Type
        // 1 also refreshes user info and re-requests details as an update, which only merges the
        // praised and minded flags.
        if (danmakuPresenter != null) {
            danmakuPresenter.tryLogin();
            onRefreshFinished();
        }
        if (event.getType() == 1) {
            BaseApplication.getInstance().refreshUserInfo();
            if (liveDetails != null && !TextUtils.isEmpty(liveOpenId)) {
                requestLiveDetails(liveOpenId, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                refreshLive();
                break;
            case R.id.text_content:
                openMessageInput();
                break;
            case R.id.tv_cancel:
                cancelMessageInput();
                break;
            case R.id.tv_send:
                sendMessageOrGift(false);
                break;
            case R.id.ll_bottom_new_msg_tip:
            case R.id.itv_bottom_new_msg_close:
                onDataCleared();
                break;
            case R.id.itv_praise_icon:
                sendMessageOrGift(true);
                break;
            case R.id.title_list_layout:
            case R.id.talent_head_three_layout:
            case R.id.talent_arrow:
                // The invite page receives the meeting id (an empty string when unknown), the
                // share bean built from the current details, a share type tag, and the meeting id
                // from liveDetails.
                Intent intent = new Intent(ScheduleVideoLiveActivity.this, InviteExpertActivity.class);
                CommonShareBean shareBean = buildShareBean();
                if (!StringUtils.isEmpty(meetingOpenId)) {
                    intent.putExtra("id", meetingOpenId);
                } else {
                    intent.putExtra("id", "");
                }
                intent.putExtra("data", shareBean);
                intent.putExtra("type", "Share_AzMeetingLive");
                intent.putExtra("azMeetingOpenId", liveDetails.azMeetingOpenId);
                startActivityForResult(intent, REQUEST_CODE_INVITE);
                break;
            default:
                break;
        }
    }

    /**
     * 打开底部消息输入框，未登录时跳转登录
     */
    private void openMessageInput() {
        // An empty token means the user is not logged in, so the login page opens instead.
        // Otherwise the preview bar is swapped for the input bar, both of which exist once the
        // comment tab has been selected, and the caret moves to the end of any draft.
        if (StringUtils.isEmpty(BaseApplication.getInstance().getToken())) {
            hideKeyboard();
            openActivity(LoginActivity.class);
        } else {
            msgSendLayout.setVisibility(View.GONE);
            msgSendExecuteLayout.setVisibility(View.VISIBLE);
            // 显示键盘
            msgEditText.setSelection(msgEditText.getText().toString().length());
            msgEditText.requestFocus();
            ScreenUtils.showKeyboard(msgEditText);
        }

    }

    /**
     * 取消按钮点击事件
     */
    private void cancelMessageInput() {
        hideKeyboard();
        msgSendLayout.setVisibility(View.VISIBLE);
        msgSendExecuteLayout.setVisibility(View.GONE);
        // The draft stays in the input field and is mirrored in the preview bar; with no non-blank
        // draft, the placeholder is restored.
        if (msgEditText != null && !TextUtils.isEmpty(msgEditText.getText().toString().trim())) {
            msgPreviewText.setText(msgEditText.getText().toString().trim());
        } else {
            msgPreviewText.setText("说点什么吧...");
        }
    }

    /**
     * 发送按钮点击事件
     */
    private void sendMessageOrGift(boolean isIcon) {
        // 判断网络状况
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            // With no network nothing is sent. The praise icon sends the fixed text love_msg,
            // which onSessionIdReceived tags as a gift, and plays the +1 animation. The send
            // button sends the typed text and resets both bars.
            showShortToastRes(R.string.no_network);
        } else if (isIcon) {
            onSessionIdReceived("love_msg");
            showLoveAnimation();
        } else {
            if (TextUtils.isEmpty(msgEditText.getText())) {
                showShortToast("不允许发送空消息");
            } else {
                onSessionIdReceived(msgEditText.getText().toString());
                msgSendLayout.setVisibility(View.VISIBLE);
                msgSendExecuteLayout.setVisibility(View.GONE);
                msgEditText.setText("");
                msgPreviewText.setText("说点什么吧...");
                hideKeyboard();
            }
        }

    }

    /**
     * 刷新按钮点击事件
     */
    private void refreshLive() {
        // Without details, this simply reloads them. Otherwise the button is disabled until a
        // reply arrives. An ended session with slices replays locally right away, and every other
        // case starts a status poll.
        if (liveDetails == null) {
            if (liveOpenId != null) {
                requestLiveDetails(liveOpenId, false);
            }
        } else {
            if (refreshButton != null) {
                refreshButton.setEnabled(false);
            }
            if (liveDetails.getLiveStatus() == 2) {
                if (liveDetails.getSliceArray() != null
                        && liveDetails.getSliceArray().size() > 0) {
                    // 直接播放回看
                    playLookBack();
                    if (refreshButton != null) {
                        refreshButton.setEnabled(true);
                    }
                    return;
                }
            }
            requestRefresh(pageIndex);
        }
    }

    private void playLookBack() {
        // Switches the player to replay mode with the stored slices, starts it, and hides both
        // overlays.
        if (videoLayout != null) {
            videoLayout.stopPlayback();
            videoLayout.setPlayerType(0);
            videoLayout.setStreamSwitcherVisibility(View.VISIBLE);
            if (playerHelper != null) {
                playerHelper.setEpisodes(liveDetails.getSliceArray());
                videoLayout.onCenterPlayClick();
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
                if (liveWillStartLayout != null) {
                    liveWillStartLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 点赞点击
     */
    private void praiseLive() {
        // Needs a network and a login token. A loaded session not yet praised sends a praise
        // request stamped with the current generation; otherwise, including when no details exist,
        // the already-praised toast is shown.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showShortToastRes(R.string.no_network);
        } else {
            if (StringUtils.isEmpty(BaseApplication.getInstance().getToken())) { // 登录
                openActivity(LoginActivity.class);
            } else if (liveDetails != null && !liveDetails.isPraised()) {
                CommonPresenter mCommonPresenter = new CommonPresenter(
                        CommonConstantData.PRAISE_TYPE_COURSE_LIVE, pageIndex);
                PageBeanPraise pageBeanPraise = new PageBeanPraise();
                pageBeanPraise.setType(CommonConstantData.PRAISE_TYPE_COURSE);
                pageBeanPraise.setRefOpenid(liveDetails.getOpenId());
                mCommonPresenter.sendPraiseService(pageBeanPraise);
            } else {
                Toast.makeText(this, R.string.common_praised, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 进入医生界面
     */
    private void openDocDetail() {
        // Does nothing until details are loaded.
        if (liveDetails != null) {
            Intent intent = new Intent(this, DocDetailActivity.class);
            intent.putExtra("OPEN_ID", liveDetails.getDocInfo().getDocOpenId());
            startActivity(intent);
        }
    }

    /**
     * 直播状态轮询
     */
    private void startNoticeTimer() {
        // Restarts polling from a full 960000 ms (16 minute) budget for the current live id. The
        // task runs at once and then every 10 seconds, giving at most 96 polls.
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
        if (noticeTimerTask == null) {
            noticeTimerTask = new NoticeTimerTask(liveOpenId, 960000L);
        } else {
            noticeTimerTask.setOpenId(liveOpenId);
            noticeTimerTask.setRemain(960000L);
        }
        if (noticeHandler == null) {
            noticeHandler = new Handler(Looper.getMainLooper());
        }
        noticeHandler.post(noticeTimerTask);
    }

    /**
     * 准备在线人数计时器
     */
    private void startOnlineTicker() {
        // Notice polling is stopped first, and the decay then starts from the current base; with
        // onlineBase 600, the ticker starts at 480 and subtracts 50 every 250 ms.
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }
        if (onlineTicker == null) {
            onlineTicker = new OnlineNumberTicker(250, onlineBase, onlineBase / 6 / 2);
        } else {
            onlineTicker.setTickParams(250, onlineBase, onlineBase / 6 / 2);
        }
        if (onlineHandler == null) {
            onlineHandler = new Handler(Looper.getMainLooper());
        }
        onlineHandler.post(onlineTicker);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is checked first because onStart runs again after every onStop, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts or resumes playback that was deferred while the activity was not visible; in that
        // case the player's network receiver, unregistered by onStop, is registered again.
        resumed = true;
        if (playerHelper != null) {
            playerHelper.startSensor();
        }
        if (resumePlayPending) {
            if (videoLayout != null) {
                if (videoLayout.isPlaying()) {
                    videoLayout.resume();
                } else {
                    videoLayout.onCenterPlayClick();
                }
                videoLayout.registerNetworkReceiver();
            }
            resumePlayPending = false;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        // Remembers whether the player was playing so onResume can continue it, pauses it, and
        // drops the keep-screen-on flag.
        resumed = false;
        if (playerHelper != null) {
            playerHelper.stopSensor();
        }
        if (videoLayout != null) {
            if (videoLayout.isPlaying()) {
                resumePlayPending = true;
                videoLayout.pause();
            } else {
                resumePlayPending = false;
            }
            videoLayout.unregisterNetworkReceiver();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every handler is cleared and the player is released, so no posted task touches the views
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }
        if (videoLayout != null) {
            videoLayout.release();
        }
        if (imChatPresenter != null) {
            imChatPresenter.unregister();
            imChatPresenter = null;
        }
        // The group is left while pageIndex still holds the current generation.
        if (liveDetails != null && !TextUtils.isEmpty(getMeetingOpenId()) && danmakuPresenter != null) {
            danmakuPresenter.quitGroupForUser(danmakuPresenter.getOpenId(), getMeetingOpenId(), pageIndex);
        }
        // With -1, no stored generation can match, so late replies and tasks are ignored.
        pageIndex = -1;
        if (danmakuPresenter != null) {
            danmakuPresenter.release();
            danmakuPresenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideKeyboard();
                // In landscape fullscreen, the back key only leaves fullscreen; otherwise it
                // closes the page. The back key is always reported as consumed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && videoLayout != null && videoLayout.isFullScreen()) {
                    videoLayout.onFullScreenToggle();
                } else {
                    finish();
                }
                break;

            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    public void onMessageSent(TIMMessage msg) {
        // A sent message is shown as danmaku and then broadcast, using the landscape event type
        // while in fullscreen.
        if (msg != null && videoLayout != null) {
            videoLayout.addDanmaku(msg);
        }
        LiveEvent.EventType eventType = LiveEvent.EventType.SHOW;
        if (landscapeMode) {
            eventType = LiveEvent.EventType.SHOW_LANDSCAPE;
        }
        showData(new LiveEvent(eventType, msg));
    }

    @Override
    public void onMessagesLoaded(List<TIMMessage> msgList) {
        // Loaded history goes to the danmaku layer only when non-empty, but the list event is sent
        // even for an empty or null list.
        if (msgList != null && msgList.size() > 0 && videoLayout != null) {
            videoLayout.addDanmakuHistory(msgList);
        }
        LiveEvent.EventType eventType = LiveEvent.EventType.SHOW_LIST;
        if (landscapeMode) {
            eventType = LiveEvent.EventType.SHOW_LIST_LANDSCAPE;
        }
        showData(new LiveEvent(eventType, msgList));
    }

    @Override
    public void onRefreshFinished() {
        // Clears both the danmaku layer and, through the CLEAR event, the comment list.
        if (videoLayout != null) {
            videoLayout.clearDanmaku();
        }
        showData(new LiveEvent(LiveEvent.EventType.CLEAR, null));
    }

    @Override
    public void onSending() {
        showData(new LiveEvent(LiveEvent.EventType.SENDING, null));
    }

    @Override
    public void onMessageReceived(TIMMessage msg) {
        showData(new LiveEvent(LiveEvent.EventType.SEND_SUCCESS, msg));
    }

    @Override
    public void onSendFailed(int errorCode, String errorMessage, TIMMessage msg) {
        if (errorCode == 10017) { // 用户被禁言
            DialogHelper.showShutUpDialog(null);
        } else if (errorCode == 10016 || errorCode == 80001) { // 消息内容含有敏感词
            showShortToast("内容含有敏感词");
        }
        // The failure event is always broadcast with the code and message attached, after any
        // dialog or toast.
        showData(new LiveEvent(LiveEvent.EventType.SEND_FAIL, msg, errorCode, errorMessage));
    }

    /**
     * Text typed in the player's danmaku box goes through the same send path as the comment bar,
     * after the network and login checks. The box is cleared only when the chat presenter exists.
     */
    private class DanmakuSender implements RTMPVideoLayout.DanmakuSendListener {// 弹幕按钮点击监听
        @Override
        public void onSendDanmaku(EditText ev, String content) {// 弹幕发送
            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                showShortToastRes(R.string.no_network);
            } else if (StringUtils.isEmpty(BaseApplication.getInstance().getToken())) {
                hideKeyboard();
                openActivity(LoginActivity.class);
            } else {
                if (imChatPresenter != null) {
                    onSessionIdReceived(content);
                    ev.setText("");
                    hideKeyboard();
                } else {
                    Toast.makeText(getApplicationContext(), "正在初始化消息引擎，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onSessionIdReceived(String sessionId) {
        // Builds a custom IM element whose data is the raw text bytes in the platform default
        // charset. The ext JSON carries subType gift for love_msg and text otherwise, the live
        // course open id, and identity 1 when anchored or 2 otherwise. A JSON error is printed,
        // and the element is still sent.
        if (imChatPresenter != null) {
            TIMMessage msg = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            try {
                elem.setData(sessionId.getBytes());
                JSONObject jsonObject = new JSONObject();
                if ("love_msg".equals(sessionId)) {
                    jsonObject.put("subType", "gift");
                } else {
                    jsonObject.put("subType", "text");
                }
                jsonObject.put("courseOpenId", liveDetails.getOpenId());
                if (liveDetails.isAnchored()) {
                    jsonObject.put("identity", "1");
                } else {
                    jsonObject.put("identity", "2");
                }
                elem.setExt(jsonObject.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.addElement(elem);
            imChatPresenter.sendMessage(msg, getMeetingOpenId());
        } else {
            Toast.makeText(getApplicationContext(), "正在初始化消息引擎，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(BaseIMMessage msg) {
        // A null message shows a toast instead of being sent; otherwise it goes to the current
        // meeting group when the chat presenter exists.
        if (msg == null) {
            Toast.makeText(getApplicationContext(), "不允许发送空消息", Toast.LENGTH_SHORT).show();
        } else {
            if (imChatPresenter != null) {
                imChatPresenter.sendMessage(msg.getMessage(), getMeetingOpenId());
            } else {
                Toast.makeText(getApplicationContext(), "正在初始化消息引擎，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showLoading() {
        // Serves as the new-message tip. On the comment tab it shows at once; on other tabs it is
        // only flagged and shown when that tab is selected.
        if (viewPager.getCurrentItem() == 2) {
            showBottomTip();
        } else {
            bottomTipShown = true;
        }
    }

    @Override
    public void hideLoading() {
        // Hides the tip and clears the pending flag.
        if (bottomTipLayout != null) {
            bottomTipLayout.setVisibility(View.GONE);
        }
        bottomTipShown = false;
    }

    @Override
    public boolean handleIMMessage(TIMMessage msg) {
        boolean result;
        // Loads older history before msg. An error sends a LOAD_MORE event and shows the message
        // as a toast. Returns false while the chat presenter does not exist yet.
        if (imChatPresenter != null) {
            imChatPresenter.loadHistory(msg, getMeetingOpenId(),
                    new TIMValueCallBack() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            showData(new LiveEvent(LiveEvent.EventType.LOAD_MORE, null));
                            Toast.makeText(ScheduleVideoLiveActivity.this, errorMessage,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object data) {

                        }
                    });
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The last member count reported through onMemberNumChanged, before scaling.
     */
    private long onlineLineNumber;
    /**
     * Added to the shown count outside replay. onLiveNum sets it, and OnlineNumberTicker lowers it
     * to zero after the session ends.
     */
    private long onlineBase; // 直播开播时的参考值

    @Override
    public void onMemberNumChanged(long memberNum) {
        // Nothing is stored or shown until details are loaded. Outside replay, the shown count is
        // the base plus three times the members; base 100 with 20 members shows 160. In replay
        // (status 2), the raw member count is shown.
        if (videoLayout != null && liveDetails != null) {
            onlineLineNumber = memberNum;
            if (liveDetails.getLiveStatus() != 2) {
                memberNum = onlineBase + 3 * memberNum;
            }
            videoLayout.setOnLineNumb(memberNum);
        }
    }

    private class VideoPlayerListener extends RTMPVideoLayout.EmptyRTMPVideoPlayListener {
        @Override
        public boolean isAutoSwitchPending() {
            // For a live session this starts a status poll, reports leaving, and returns true;
            // otherwise it does nothing and returns false.
            boolean result = false;
            if (liveDetails != null) {
                if (liveDetails.getLiveStatus() == 1) {
                    requestRefresh(pageIndex);
                    result = true;
                    reportLeaveLive();
                }
            }
            return result;
        }

        @Override
        public void onPlayStart() {
            // Watch time is reported only for live sessions (status 1): start reports an enter,
            // and pause, stop and end each report a leave.
            if (liveDetails != null) {
                if (liveDetails.getLiveStatus() == 1) {
                    reportEnterLive();
                }
            }
        }

        @Override
        public void onPlayPause() {
            if (liveDetails != null) {
                if (liveDetails.getLiveStatus() == 1) {
                    reportLeaveLive();
                }
            }
        }

        @Override
        public void onPlaySeek() {
        }

        @Override
        public void onPlayStop() {
            if (liveDetails != null) {
                if (liveDetails.getLiveStatus() == 1) {
                    reportLeaveLive();
                }
            }
        }

        @Override
        public void onPlayEnd() {
            if (liveDetails != null) {
                if (liveDetails.getLiveStatus() == 1) {
                    reportLeaveLive();
                }
            }
        }


    }

    @Override
    public void onGiftReceived() {
        // Each received gift raises the local like count by one and refreshes its text.
        liveDetails.likeNum = liveDetails.likeNum + 1;
        praiseNumber.setText(""+liveDetails.likeNum);
    }

    public void showLoveAnimation(){
        addOneText.setVisibility(View.VISIBLE);
        animateAddOne(addOneText);

    }

    private void animateAddOne(final View v) {
        // The guard drops taps while the 300 ms +1 pop runs (scale 0.8 to 1, alpha 0.7 to 1). The
        // text is then hidden and taps are accepted again.
        if(!addOneAnimating) {
            addOneAnimating = true;
            ObjectAnimator a1Out = ObjectAnimator.ofFloat(v, "scaleX", 0.8f, 1f);
            ObjectAnimator a2Out = ObjectAnimator.ofFloat(v, "scaleY", 0.8f, 1f);
            ObjectAnimator a3Out = ObjectAnimator.ofFloat(v, "alpha", 0.7f, 1f);
            AnimatorSet animSetOut = new AnimatorSet();
            animSetOut.setDuration(300);//设置弹出的速度
            animSetOut.play(a1Out)
                    .with(a2Out)
                    .with(a3Out);
            animSetOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                addOneAnimating = false;
                addOneText.setVisibility(View.INVISIBLE);
                    super.onAnimationEnd(animation);
                }
            });
            animSetOut.start();//开始一个动画集
        }
    }

    @Override
    public void onDataCleared() {
        // Closing or tapping the tip clears it and asks listeners to scroll to the bottom.
        hideLoading();
        showData(new LiveEvent(LiveEvent.EventType.SCROLL_2_BOTTOM, null));
    }

    @Override
    public void setPresenter(LiveChatCallback listener) {
        if (listener != null && !talentListeners.contains(listener)) {
            talentListeners.add(listener);
        }
    }


    @Override
    public void removePresenter(LiveChatCallback presenter) {
        talentListeners.remove(presenter);
    }

    @Override
    public void showData(Object talents) {
        // Events are delivered in registration order, with this activity as the source.
        for (int i = 0; i < talentListeners.size(); i++) {
            talentListeners.get(i).onResult(this, talents);

        }
    }

    /**
     * 回收时保存是否需要重新登录IM
     * @param outState 状态信息
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written only when details were loaded, and reLoginIfNeeded reads it back.
        if (outState != null && liveDetails != null) {
            outState.putBoolean("needReLoginIM", true);
        }
    }

    private void bindTabIcons() {
        // Expects setupWithViewPager to have produced exactly the three tabs of the pager adapter.
        tabLayout.getTabAt(0).setCustomView(buildTabView(0));
        tabLayout.getTabAt(1).setCustomView(buildTabView(1));
        tabLayout.getTabAt(2).setCustomView(buildTabView(2));
    }

    public View buildTabView(int index) {
        // Title and icon come from the same index in tabTitles and tabIcons.
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView title = tabView.findViewById(R.id.txt_title);
        title.setText(tabTitles.get(index));
        ImageView cover = tabView.findViewById(R.id.img_title);
        cover.setImageResource(tabIcons[index]);
        return tabView;
    }

    /**
     * 通过反射来修改 TabLayout 的间距
     * @param tabLayout tabLayout
     * @param leftDp    左边距 单位dp
     * @param rightDp   右边距 单位dp
     */
    public void setTabPadding(TabLayout tabLayout, int leftDp, int rightDp) {

        // Reads the support TabLayout's private field "slidingTabIndicator" (design 28) by reflection. The name must
        // match the library in use.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp values are converted with the system display metrics, so 10 dp at density 3.0 gives
        // 30 px. Each tab then gets width 0 and weight 1, so all tabs share the strip equally,
        // with no padding and the given side margins.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_INVITE && !StringUtils.isEmpty(meetingOpenId)){
            loadInviteData(meetingOpenId);
        }
    }
    /**
     * 直播倒计时任务，每秒刷新一次
     */
    private class LiveCountdownTask implements Runnable {
        private long remainMillis; // 剩余毫秒数

        public LiveCountdownTask(long remain) {
            remainMillis = remain;
        }

        public void setRemain(long remain) {
            remainMillis = remain;
        }

        @Override
        public synchronized void run() {
            // Each tick removes one second and reposts itself one second later. While the session
            // has not started and no RetryTask has fired, five minutes or less remaining posts a
            // RetryTask immediately for same-day sessions. At zero it shows the zero text, polls
            // once if the player is idle, stops the countdown, and starts the 16-minute notice
            // polling.
            if (remainMillis > 0) {
                remainMillis -= 1000;
                String text = DateUtils.formatDurationDhms(remainMillis);
                if (startIntroText != null) {
                    startIntroText.setText("直播倒计时");
                }
                if (startTimeText != null) {
                    startTimeText.setText(text);
                }

                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                countdownHandler.postDelayed(countdownTask, 1000);
                if (liveDetails.getLiveStatus() == 0
                        && !autoRetried) {
                    if (remainMillis <= 5 * 60 * 1000) {
                        if (liveCountdownTimer != null) {
                            liveCountdownTimer.cancel();
                        }
                        if (retryTask != null) {
                            retryTask.setCancelled(true);
                        }
                        if (retryHandler != null) {
                            retryHandler.removeCallbacksAndMessages(null);
                        }
                        if (isStartToday()) {// 当天直播才轮询
                            retryTask = new RetryTask(pageIndex);
                            if (retryHandler == null) {
                                retryHandler = new Handler(Looper.getMainLooper());
                            }
                            retryHandler.post(retryTask);
                        }
                    }
                }
            } else {
                if (startIntroText != null) {
                    startIntroText.setText("直播倒计时");
                }
                if (startTimeText != null) {
                    startTimeText.setText("00天00时00分00秒");
                }
                if (videoLayout != null && !videoLayout.isPlaying()) {
                    requestRefresh(pageIndex);
                }
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                startNoticeTimer();
            }
        }
    }

    /**
     * 刷新直播状态计时器
     */
    private class RetryTask implements Runnable {
        /**
         * Generation at creation, so a task created before a newer load does nothing.
         */
        private int pageIndex;
        /**
         * Set through setCancelled when a newer retry replaces this one, in addition to the
         * handler being cleared.
         */
        private volatile boolean cancelled;

        public RetryTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public synchronized void run() {
            if (pageIndex != ScheduleVideoLiveActivity.this.pageIndex || cancelled) { // 在加载新页面后不进行超时加载
                return;
            }
            if (liveDetails != null
                    && liveDetails.getLiveStatus() == 0) {
                // Records that an automatic retry ran, so LiveCountdownTask stops scheduling its
                // own. Only a session still at status 0 polls.
                autoRetried = true;
                requestRefresh(ScheduleVideoLiveActivity.this.pageIndex);
            }
        }
    }

    /**
     * CountDownTimer tied to one generation. Ticks update the countdown text while the will-start
     * layout is visible, and the finish polls the status only if the generation still matches and
     * the session has not started.
     */
    private class LiveCountDownTimer extends CountDownTimer {
        private int pageIndex;

        public LiveCountDownTimer(long millisInFuture, long countDownInterval,
                                  int pageIndex) {
            super(millisInFuture, countDownInterval);
            this.pageIndex = pageIndex;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (pageIndex != ScheduleVideoLiveActivity.this.pageIndex) {
                cancel();
            }
            if (liveWillStartLayout != null
                    && liveWillStartLayout.getVisibility() == View.VISIBLE) {
                if (liveDetails != null) {
                    showCountdown(millisUntilFinished);
                }
            }
        }

        @Override
        public void onFinish() {
            if (pageIndex == ScheduleVideoLiveActivity.this.pageIndex) {
                if (liveDetails != null
                        && liveDetails.getLiveStatus() == 0) {
                    requestRefresh(ScheduleVideoLiveActivity.this.pageIndex);
                }
            }
        }
    }
    /**
     * 直播在线人数计时器
     */
    private class OnlineNumberTicker implements Runnable {

        private long tickInterval;
        private long lineStep;
        private long tickStep;
        /**
         * Total decay time in milliseconds. Each run subtracts tickInterval, so with 250 ms ticks
         * it runs 24 times over 6 seconds.
         */
        private long remainTotal = 6000; // 播放数减低总计时

        /**
         * lineStep starts at four fifths of the base, for example 480 for a base of 600, and drops
         * by tickStep on each tick.
         */
        public OnlineNumberTicker(long interval, long lineBase, long tickStep) {
            this.tickInterval = interval;// 每次减去的计时间隔
            this.lineStep = lineBase * 4 / 5;// 开始在线人数的参考值
            this.tickStep = tickStep;// 每次减去的人数
        }

        public void setTickParams(long interval, long lineBase, long tickStep) {
            this.tickInterval = interval;
            this.lineStep = lineBase * 4 / 5;
            this.tickStep = tickStep;
        }

        @Override
        public synchronized void run() {
            // While lineStep is positive, the shown count is lineStep plus the live member count,
            // and lineStep becomes the new base; at zero or below, the base is zero and the raw
            // count is shown. With base 600 it starts at 480 and drops 50 per tick, so from the
            // tenth tick (480 - 500 = -20) only members are shown. After 6 seconds the task stops.
            if (remainTotal > 0) {
                lineStep -= tickStep;
                remainTotal -= tickInterval;
                if (lineStep > 0 && videoLayout != null) {// 初始时展示的人数->在线人数
                    long rtnLine = lineStep + onlineLineNumber;
                    onlineBase = lineStep;
                    videoLayout.setOnLineNumb(rtnLine);
                } else {
                    onlineBase = 0;
                    videoLayout.setOnLineNumb(onlineLineNumber);
                }
                if (onlineHandler != null) {
                    onlineHandler.removeCallbacksAndMessages(null);
                    onlineHandler.postDelayed(this, tickInterval);
                }
            } else { // 计时结束后显示实时在线人数
                onlineBase = 0;
                videoLayout.setOnLineNumb(onlineLineNumber);
                if (onlineHandler != null) {
                    onlineHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    /**
     * 每10秒轮询一次直播状态
     */
    private class NoticeTimerTask implements Runnable {
        /**
         * The open id this polling was started for; refreshCatalog ignores ticks once the page
         * shows another session.
         */
        private String liveOpenId;
        private long remainMillis; // 剩余毫秒数

        public NoticeTimerTask(String liveOpenId, long remain) {
            this.remainMillis = remain;
            this.liveOpenId = liveOpenId;
        }

        public void setRemain(long remain) {
            remainMillis = remain;
        }

        public void setOpenId(String openId) {
            this.liveOpenId = openId;
        }

        @Override
        public synchronized void run() {
            // Runs while more than one second of budget remains, details exist, and the session
            // has not ended. Each run refreshes the viewer count and uses up 10 seconds of budget,
            // so 960000 ms gives 96 runs, the last starting at 10000 ms. An ended session or an
            // exhausted budget stops it.
            if (remainMillis > 1000 && liveDetails != null && liveDetails.getLiveStatus() != 2) {
                refreshCatalog(this.liveOpenId);
                remainMillis -= 10000;
                if (noticeHandler != null) {
                    noticeHandler.removeCallbacksAndMessages(null);
                }
                noticeHandler.postDelayed(noticeTimerTask, 10000);
            } else {
                if (noticeHandler != null) {
                    noticeHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }


}
