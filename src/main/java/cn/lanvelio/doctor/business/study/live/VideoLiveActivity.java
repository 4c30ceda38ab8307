/*
 * Runs a live-course screen. It loads course details by open id, then sets the player, a countdown
 * overlay and a refresh overlay by live status (0 not started, 1 live, 2 replay). It builds the
 * intro and discuss pages, with a related page first when albums exist, and joins a group chat
 * whose messages go to the danmaku layer and to registered listeners. A sessionIndex shared by
 * requests, tasks and the EventBus handlers separates each full load from earlier ones;
 * applyCourseDetails bumps it and clears all four handlers. Main-looper Runnables repost
 * themselves for a one-second countdown, a five-second pre-start check, a ten-second live-number
 * refresh and a 250 ms online-count easing, and onDestroy tears all of this down.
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
import android.view.ViewGroup;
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
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.login.event.LoginEvent;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.imchat.core.presenter.ChatPresenter;
import cn.lanvelio.doctor.business.imchat.callback.ChatMessageCallback;
import cn.lanvelio.doctor.business.imchat.dialog.DialogHelper;
import cn.lanvelio.doctor.business.imchat.session.ImChatSessionManager;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.common.CommonShareBean;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.business.model.live.LiveCourseDetailsModel;
import cn.lanvelio.doctor.business.model.live.LiveRelatedVODSlicesModel;
import cn.lanvelio.doctor.business.model.message.BaseIMMessage;
import cn.lanvelio.doctor.business.study.live.LiveEvent.EventType;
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
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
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
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the chat callback, live-number callback, chat view and invite view for the requests it
 * starts itself. ChatPresenter, LiveNumRequest, InviteExpertRequest and the fragments that
 * register through setPresenter therefore all report back into this same instance.
 */
public class VideoLiveActivity extends BaseActivity implements View.OnClickListener, ChatMessageCallback, LiveNumCallback, LiveChatView, InviteExpertView {

    /**
     * Request code for InviteExpertActivity. onActivityResult reloads the expert heads for it
     * whatever the result code is.
     */
    public static final int INVITE_REQUEST_CODE = 1000;

    /**
     * Extra key for the course open id. extractOpenId reads it from fragmentArgs, from the intent
     * extras and from the nested fragment bundle.
     */
    public static final String OPEN_ID_KEY = "openId";
    
    /**
     * Inflated from its ViewStub on the first showWillStartLayout and null until then, so every
     * hide call checks it for null first.
     */
    private View willStartLayout;

    private LinearLayout livePlayInfoLayout;

    private ImageView videoCoverImage;
    
    private View videoCoverMask;

    private TextView startIntroView;

    private TextView startTimeView;

    /**
     * Collapsed input bar that shows the draft preview. It swaps places with msgSendExecuteLayout
     * in onContentInputClick, cancelInput and submitInput.
     */
    private View msgSendLayout;

    /**
     * Expanded editor with cancel and send. It is inflated together with the collapsed bar when
     * the discuss tab is selected, which onContentInputClick relies on.
     */
    private View msgSendExecuteLayout;

    private TextView textContentView;

    private EditText editContent;

    private TextView cancelView;

    private TextView sendView;

    /**
     * New-message tip placed tipTopMargin pixels from the top. It is shown only on the discuss
     * tab; on other tabs bottomTipShown keeps it pending.
     */
    private View bottomTipLayout;

    private RTMPVideoLayout videoLayout;

    /**
     * Feeds the player either a single FLV source (live and pre-start) or a list of slices
     * (replay), and owns the rotation sensor that is started in onResume and stopped in onStop.
     */
    private VideoPlayerController rtmpController;

    /**
     * Open id of the course on screen. It changes only in initData and when a pending intent is
     * applied, and ReloadTask and reloadCourse compare against it.
     */
    private String liveOpenId;

    // Playback to start once the activity is resumed again
    private boolean pendingResume;

    /**
     * The currently scheduled pre-start check. It is cancelled through its own flag as well as
     * through mainHandler.removeCallbacksAndMessages, so a run already dequeued still does
     * nothing.
     */
    private PreStartCheckTask preStartTask;

    private Handler mainHandler;

    /**
     * A single reused Runnable; startCountdown resets its remaining time instead of creating a new
     * one, so at most one countdown chain is pending.
     */
    private CountdownTask countdownTask;

    private Handler countdownHandler;

    private ReloadTask reloadTask;

    private Handler reloadHandler;

    /**
     * Cancelled together with the handlers on each status change and on destroy.
     * StartCountDownTimer stops itself once sessionIndex moves on.
     */
    StartCountDownTimer countDownTimer;

    private OnlineCountTask onlineCountTask;

    private Handler onlineHandler;

    /**
     * Retry button on the refresh overlay. retryLoad disables it while a request is in flight and
     * resetRefreshState enables it again.
     */
    private Button refreshButton;

    /**
     * Either two pages (intro, discuss) or three (related, intro, discuss), fixed at the first
     * successful load. The discuss page is always last, which is why its index is tested as 2 or 1
     * by pages.length.
     */
    private Fragment[] pages;

    /**
     * True between onResume and onStop. A live source that arrives while it is false is only
     * marked by pendingResume and starts in onResume.
     */
    private boolean resumed;

    /**
     * Receivers of showData events such as chat lists and state switches. Registration through
     * setPresenter skips duplicates.
     */
    private List<LiveChatCallback> listeners;

    private ChatPresenter groupChatPresenter;

    /**
     * Created on the first joinChatGroup and pointed at new groups later. It is paused and resumed
     * by the player's net listener and released in onDestroy.
     */
    private ImChatSessionManager imMessageManager;

    // Intent from onNewIntent, applied once the new live details have arrived
    private Intent pendingIntent;

    // Key of the current watch session, reported on enter and leave
    private String pendingKey;

    private BaseIMMessage draftMessage;

    /**
     * Remembers that the new-message tip should appear. showLoading sets it while another tab is
     * current, and the discuss tab shows the tip on selection; hideLoading clears it.
     */
    private boolean bottomTipShown;

    /**
     * Screen height minus the spaceX126 dimension, so the tip sits that distance above the bottom
     * edge regardless of screen size.
     */
    private int tipTopMargin;

    /**
     * True after the player switches to its small-render mode. It selects the *_LANDSCAPE event
     * types in onMessageSent and onMessagesLoaded.
     */
    private boolean landscape;

    /**
     * Null until the first successful detail result. Most paths guard on it, and
     * mergeCourseDetails falls back to a full apply when it is still null.
     */
    private LiveCourseDetailsModel courseDetails;

    /**
     * Kept for reportLiveTime only. It is built in initData with code 9990 and the index at that
     * moment, not the index of later loads.
     */
    private LiveResultCallback liveRequest;

    // Bumped on every full detail load; results tagged with an older index are ignored
    private volatile int sessionIndex = 0;

    /**
     * Blocks a second slice request while one is pending. Error and success results of the slice
     * request and resetRefreshState clear it.
     */
    private volatile boolean requesting;

    /**
     * Set when a pre-start check has run or been scheduled from the countdown, so CountdownTask
     * does not schedule another one on each later tick.
     */
    private boolean nearStartChecked = false;

    private TextView praiseBubble;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private ViewTitle titleView;

    private RelativeLayout titleListLayout;

    private LinearLayout talentHeadLayout;

    private IconfontTextView talentArrow;

    private ImageView praiseIcon;

    private TextView praiseNumber;

    private FrameLayout pagerLayout;

    /**
     * Makes the pager height be set once, on the first applied result.
     */
    private boolean pagerHeightSet;

    private View placeholderView;
    private TextView placeholderText;
    private TextView placeholderTitle;

    /**
     * Overlay with a retry button and either an anchor-left or a lookback panel. It is inflated on
     * the first error or missing source.
     */
    private View refreshLayout;

    private LinearLayout anchorLeaveLayout;
    private LinearLayout lookbackLayout;

    private ImageView refreshIcon;

    private int liveMode = 1;

    private boolean isNavigation;

    /**
     * Blocks overlapping bubble animations. A second tap within the 300 ms still sends a gift
     * message but does not restart the animation.
     */
    private boolean praiseAnimating = false;

    /**
     * Last member count passed to onMemberNumChanged. OnlineCountTask adds to it, and onLiveNum
     * recomputes the display from it.
     */
    private long baseOnlineCount;

    // Shown online count while not in replay is viewerBase + 3 * baseOnlineCount
    private long viewerBase;

    /**
     * Holds two titles after initData. setupTabIcons inserts a third at index 0 when there are
     * three pages, keeping titles aligned with tab positions.
     */
    private List<String> tabTitles = new ArrayList<String>();

    private int[] tabIcons = {
            R.drawable.selector_tab1,
            R.drawable.selector_tab2
    };

    /**
     * bindViews must run before initData, because VideoPlayerController is built on videoLayout;
     * bindListeners must come after, because it sets the rotation callback on that controller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live_activity);
        isNavigation = true;
        bindViews();
        initData();
        bindListeners();
        hideKeyboard();
    }

    /**
     * Rejoins the chat when the saved state carries the needReLoginIM flag and details are already
     * loaded. Passing null means no previous group is left.
     */
    private void restoreLoginState(Bundle saveInstance) {
        if (saveInstance != null && saveInstance.getBoolean("needReLoginIM", false) && courseDetails != null) {
            joinChatGroup(null);
        }
    }

    /**
     * The new intent is not applied here. It is stored, and a detail request for its id is sent;
     * applyCourseDetails applies the intent once that result arrives. With no id, the intent still
     * goes to super and also stays pending until the next successful apply.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            pendingIntent = intent;
            String openId = extractOpenId(intent);
            if (TextUtils.isEmpty(openId)) {
                super.onNewIntent(intent);
            } else {
                requestLiveInfo(openId, false);
            }
        }
    }

    /**
     * fragmentArgs, when present, is the only source for the current intent. Otherwise the extra is read first, then the
     * bundle nested under "huitiBaseFragmentKey". A missing nested bundle throws inside the try
     * and keeps the earlier empty value. The result may be null or empty.
     */
    private String extractOpenId(Intent intent) {
        String openId;
        // Only the activity's current intent may use fragmentArgs; an intent from onNewIntent is
        // read from its own extras until applyCourseDetails has made it current.
        if (fragmentArgs  != null && intent == getIntent()) {
            openId = fragmentArgs.getString(OPEN_ID_KEY);
        } else {
            openId = intent.getStringExtra(OPEN_ID_KEY);
            if (TextUtils.isEmpty(openId) && intent.getExtras() != null) {
                try {
                    Bundle pathBundle = intent.getExtras().getParcelable("huitiBaseFragmentKey");
                    openId = pathBundle.getString(OPEN_ID_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return openId;
    }

    /**
     * titleView is looked up before and after praiseIcon. videoLayout starts disabled so that it
     * cannot be used before a status with a playable source enables it.
     */
    private void bindViews() {
        titleView = findViewById(R.id.title);
        praiseIcon = findViewById(R.id.itv_praise_icon);
        praiseNumber = findViewById(R.id.itv_praise_number);
        titleView = findViewById(R.id.title);
        praiseBubble = findViewById(R.id.add_1);
        titleListLayout = findViewById(R.id.title_list_layout);
        talentHeadLayout = findViewById(R.id.talent_head_three_layout);
        talentArrow = findViewById(R.id.talent_arrow);
        pagerLayout = findViewById(R.id.vpns_pager_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vpns_pager);
        videoLayout = findViewById(R.id.fl_video_layout);
        videoLayout.setEnabled(false);
    }

    /**
     * The tab titles go in before any pages exist. The open id is read before the live-number and
     * detail requests are sent, and the listener list exists before any chat callback can
     * dispatch.
     */
    private void initData() {
        tabTitles.add("\u7b80\u4ecb");
        tabTitles.add("\u8bc4\u8bba");
        liveRequest = new LiveResultCallback(9990, sessionIndex);
        liveOpenId = extractOpenId(getIntent());
        new LiveNumRequest("liveNum", this).fetchLiveNum(liveOpenId);
        rtmpController = new VideoPlayerController(this, videoLayout);
        listeners = new ArrayList<LiveChatCallback>(1);
        requestLiveInfo(liveOpenId, false);
        bindInviteCallback(liveOpenId);
        // Computed once from the portrait screen height; showBottomTip applies it only when it
        // first inflates the tip.
        tipTopMargin = ScreenUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.spaceX126);
        landscape = false;
    }

    /**
     * Wires clicks, title buttons, player rotation and playback callbacks. It relies on initData
     * having created rtmpController.
     */
    private void bindListeners() {
        praiseIcon.setOnClickListener(this);
        titleListLayout.setOnClickListener(this);
        talentHeadLayout.setOnClickListener(this);
        talentArrow.setOnClickListener(this);
        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                hideKeyboard();
                VideoLiveActivity.this.finish();
            }
        });
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                shareCourse();
            }
        });
        // Full rotation restores the portrait chrome; small rotation hides the title and every
        // input overlay.
        rtmpController.setCallback(new RTMPVideoLayout.RenderRotationListener() {
            @Override
            public void onRenderRotationFull() {
                // landscape is set false here and true in onRenderRotationSmall, so the event
                // types sent later follow this callback rather than the device orientation.
                landscape = false;
                hideKeyboard();
                titleView.setVisibility(View.VISIBLE);
                // The discuss tab is position 2 with three pages and 1 with two. Only there are
                // the input bar and editor brought back, along with the tip if one is pending.
                if (pages.length == 3 ? viewPager.getCurrentItem() != 2 : viewPager.getCurrentItem() != 1) {
                    if (msgSendLayout != null) {
                        msgSendLayout.setVisibility(View.GONE);
                    }
                    if (msgSendExecuteLayout != null) {
                        msgSendExecuteLayout.setVisibility(View.GONE);
                    }
                    if (bottomTipLayout != null) {
                        bottomTipLayout.setVisibility(View.GONE);
                    }
                } else {
                    showMsgSendLayout();
                    showMsgSendExecuteLayout();
                    if (bottomTipShown) {
                        showBottomTip();
                    }
                }
                // Tells listeners to switch to their portrait presentation after the chrome has
                // been restored.
                showData(new LiveEvent(LiveEvent.EventType.SWITCH_2_PORTRAIT, null));
            }

            @Override
            public void onRenderRotationChanged() {
                showData(new LiveEvent(LiveEvent.EventType.SWITCH_2_lANDSCAPE, null));
            }

            @Override
            public void onRenderRotationSmall() {
                landscape = true;
                hideKeyboard();
                titleView.setVisibility(View.GONE);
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
        });
        videoLayout.setRTMPVideoPlayListener(new PlayerCallback());
        videoLayout.setmDanmakuHandlerListener(new DanmakuListener());
        // Pauses the chat session manager on a fullscreen change and resumes it when playback
        // changes; both are skipped before the first join.
        videoLayout.setNetListener(new RtmpLayoutAdapter() {
            @Override
            public void onFullscreenChanged() {
                if (imMessageManager != null) {
                    imMessageManager.pause();
                }
            }

            @Override
            public void onPlaybackChanged() {
                if (imMessageManager != null) {
                    imMessageManager.resume();
                }
            }
        });
    }

    /**
     * Inflates once and keeps the overlay's child views. It hides the countdown overlay because
     * the two share the video area, and it re-enables retry.
     */
    private void showRefreshLayout() {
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
        if (willStartLayout != null) {
            willStartLayout.setVisibility(View.GONE);
        }
        refreshButton.setEnabled(true);
    }

    /**
     * Does nothing until the overlay has been inflated. Showing also shows the player's cover in
     * black, and hiding removes the cover.
     */
    private void setRefreshLayoutVisible(boolean showRefresh) {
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
     * Needs refreshLayout to be inflated; every caller runs showRefreshLayout first.
     */
    private void setAnchorLeaveVisible(boolean visible) {
        if (visible) {
            anchorLeaveLayout.setVisibility(View.VISIBLE);
        } else {
            anchorLeaveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the lookback panel also hides both the live and the video controllers, so the player
     * can't be driven behind the overlay.
     */
    private void setLookbackVisible(boolean visible) {
        if (visible) {
            lookbackLayout.setVisibility(View.VISIBLE);
            videoLayout.setPlayerLiveControllerVisibilty(false);
            videoLayout.setPlayerVideoControllerVisibilty(false);
        } else {
            lookbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The cover image is loaded only on first inflation; later calls just toggle visibility. With
     * a cover, the info strip is transparent over cover and mask; without one, both are hidden and
     * the strip turns black.
     */
    private void showWillStartLayout() {
        if (willStartLayout == null) {
            willStartLayout = ((ViewStub) findViewById(R.id.vs_will_start_layout)).inflate();
            livePlayInfoLayout = willStartLayout.findViewById(R.id.live_play_info_layout);
            videoCoverImage = willStartLayout.findViewById(R.id.video_cover_img);
            videoCoverMask = willStartLayout.findViewById(R.id.video_cover_mask);
            if (courseDetails != null && !StringUtils.isEmpty(courseDetails.getVideoCover())) {
                ImageUtils.display(this, videoCoverImage, courseDetails.getVideoCover());
            }
            startIntroView = willStartLayout.findViewById(R.id.tv_start_intro);
            startTimeView = willStartLayout.findViewById(R.id.tv_start_time);
        } else {
            willStartLayout.setVisibility(View.VISIBLE);
        }
        if (courseDetails != null && !StringUtils.isEmpty(courseDetails.getVideoCover())) {
            videoCoverImage.setVisibility(View.VISIBLE);
            videoCoverMask.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            videoCoverImage.setVisibility(View.GONE);
            videoCoverMask.setVisibility(View.GONE);
            livePlayInfoLayout.setVisibility(View.VISIBLE);
            livePlayInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
        // The countdown overlay and the refresh overlay never show together; the refresh one is
        // hidden here.
        if (refreshLayout != null) {
            setRefreshLayoutVisible(false);
        }
    }

    /**
     * ViewStub.inflate makes the layout visible, so only later calls set visibility.
     */
    private void showMsgSendLayout() {
        if (msgSendLayout == null) {
            msgSendLayout = ((ViewStub) findViewById(R.id.vs_msg_send_layout)).inflate();
            textContentView = msgSendLayout.findViewById(R.id.text_content);
            textContentView.setOnClickListener(this);
        } else {
            msgSendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Send starts disabled while the editor is empty, and the watcher keeps it in step with the
     * trimmed text.
     */
    private void showMsgSendExecuteLayout() {
        if (msgSendExecuteLayout == null) {
            msgSendExecuteLayout = ((ViewStub) findViewById(R.id.vs_msg_send_layout_execute)).inflate();
            editContent = msgSendExecuteLayout.findViewById(R.id.edit_content);
            cancelView = msgSendExecuteLayout.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(this);
            sendView = msgSendExecuteLayout.findViewById(R.id.tv_send);
            sendView.setOnClickListener(this);
            if (editContent.getText().toString().isEmpty()) {
                sendView.setEnabled(false);
            }

            editContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input is capped at 300 characters. Pasting 320 characters shows the toast,
                    // keeps the first 300 and puts the cursor at the end; setText fires the
                    // watcher again at length 300, and that pass only updates the send button.
                    if (s.length() > 300) {
                        Toast.makeText(VideoLiveActivity.this, "\u6700\u591a\u5141\u8bb8\u8f93\u5165300\u4e2a\u5b57", Toast.LENGTH_SHORT).show();
                        CharSequence sub = s.subSequence(0, 300);
                        editContent.setText(sub);
                        editContent.setSelection(300);
                    }
                    // Whitespace-only text counts as empty, so a message of only spaces cannot be
                    // sent from the button.
                    if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                        sendView.setEnabled(false);
                    } else {
                        sendView.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Positions the tip only when it is first inflated and records that it is showing, so tab
     * switches and rotation can restore it.
     */
    private void showBottomTip() {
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
     * Returns null when no details are loaded. The title falls back from the share title to the
     * course title with " | " and the doctor's name, for example "A" and doctor "B" give "A | B".
     */
    private CommonShareBean buildShareBean() {
        CommonShareBean shareBean = new CommonShareBean();
        if (courseDetails == null) {
            shareBean = null;
        } else {
            hideKeyboard();
            String title = courseDetails.getShareTitle();
            if (TextUtils.isEmpty(title)) {
                title = courseDetails.getTitle();
                if (courseDetails.getDocInfo() != null) {
                    DoctorInfo doc = courseDetails.getDocInfo();
                    if (!TextUtils.isEmpty(doc.getDocName())) {
                        title = title + " | " + doc.getDocName();
                    }
                }
            }
            shareBean.shareTitle = title;
            shareBean.shareDescContent = courseDetails.getShareContent();
            shareBean.shareUrl = courseDetails.getShareUrl();
            shareBean.shareImgUrl = courseDetails.getShareImg();
        }
        return shareBean;
    }

    /**
     * Builds the title with the same fallback as buildShareBean and opens the share popup anchored
     * on the title bar. With no details it shows a toast instead.
     */
    private void shareCourse() {
        if (courseDetails == null) {
            showShortToast(getString(R.string.share_error_tip));
        } else {
            hideKeyboard();
            String title = courseDetails.getShareTitle();
            if (TextUtils.isEmpty(title)) {
                title = courseDetails.getTitle();
                if (courseDetails.getDocInfo() != null) {
                    DoctorInfo doc = courseDetails.getDocInfo();
                    if (!TextUtils.isEmpty(doc.getDocName())) {
                        title = title + " | " + doc.getDocName();
                    }
                }
            }
            PopupHelper.showSharePopupWithFlags(titleView, VideoLiveActivity.this, title, courseDetails.getShareContent(),
                    courseDetails.getShareUrl(), courseDetails.getShareImg(),
                    true, true, true);
            // Records the course open id with the Share_CourLive tag for the share that follows.
            ShareUtils.setRefInfo(courseDetails.getOpenId(), "Share_CourLive");
        }
    }

    /**
     * Clears earlier heads so each result replaces the row. It shows at most the first three
     * people, each with a rank icon for its position; a null result or list leaves the row empty.
     */
    @Override
    public void showExpertInfo(DocTopPeopleResult result) {
        talentHeadLayout.removeAllViews();
        if (result != null && result.docTopPeopleOutModelList != null) {
            List<DocTopPeopleResult.TopPeopleItem> peopleList = result.docTopPeopleOutModelList;
            if (result.docTopPeopleOutModelList.size() > 3) {
                peopleList = result.docTopPeopleOutModelList.subList(0,3);
            }
            for (int i = 0; i < peopleList.size(); i++) {
                View talentHeadView = getLayoutInflater().inflate(R.layout.live_talent_head_view, talentHeadLayout, false);
                RoundedImageView roundImageView = talentHeadView.findViewById(R.id.img_head);
                ImageView talentTagView = talentHeadView.findViewById(R.id.ranking);
                ImageUtils.displayWithPlaceholder(this, roundImageView, peopleList.get(i).head, -1, -1, R.drawable.live_talent_head, R.drawable.live_talent_head);
                switch (i) {
                    case 0 :
                        talentTagView.setImageResource(R.drawable.first_icon);
                        break;
                    case 1 :
                        talentTagView.setImageResource(R.drawable.second_icon);
                        break;
                    case 2 :
                        talentTagView.setImageResource(R.drawable.third_icon);
                        break;
                    default:
                        talentTagView.setVisibility(View.GONE);
                        break;
                }
                talentHeadLayout.addView(talentHeadView);
            }
        }
    }

    /**
     * The fetched number becomes viewerBase and the display is recomputed from the last member
     * count. For example, num 10 and 5 members show 3 * 5 + 10 = 25 outside replay.
     */
    @Override
    public void onLiveNum(int num) {
        viewerBase = num;
        onMemberNumChanged(baseOnlineCount);
    }

    // Reports the start of watching (0) under a fresh session key
    private void enterRoom() {
        pendingKey = ScreenUtils.createUniqueId();
        liveRequest.reportLiveTime(liveOpenId, pendingKey, 0);
    }

    // Reports the end of watching (1) for the current session key
    private void leaveRoom() {
        if (!StringUtils.isEmpty(pendingKey)) {
            liveRequest.reportLiveTime(liveOpenId, pendingKey, 1);
            pendingKey = "";
        }
    }

    /**
     * Each call carries the current sessionIndex, which the details handler compares against
     * getPageIndex(). isUrl is true only when reloading after a login event.
     */
    private void requestLiveInfo(String data, boolean isUrl) {
        new LiveResultCallback(9986, sessionIndex).loadLiveDetail(data, isUrl);
    }

    /**
     * The index check and the requesting check are made under the activity lock. A stale index or
     * a request already pending drops the call, so timers firing from an earlier load send
     * nothing.
     */
    private void requestCourseDetails(final int tempSessionIndex) {
        synchronized (VideoLiveActivity.this) {
            if (tempSessionIndex != sessionIndex) {
                return;
            }
            if (requesting) {
                return;
            }
        }
        requesting = true;
        new LiveResultCallback(9988, sessionIndex).loadLiveSlices(liveOpenId);
    }

    private void bindInviteCallback(String openid) {
        InviteExpertRequest.loadExpertUpdate(openid, VideoLiveActivity.this);
    }

    /**
     * A ReloadTask built for an earlier course carries its old id; that id no longer matches, and
     * only the live number for the current course is fetched.
     */
    private void reloadCourse(String openId) {
        synchronized (VideoLiveActivity.this) {
            if (!TextUtils.equals(openId, liveOpenId)) {
                return;
            }
        }
        new LiveNumRequest("liveNum", VideoLiveActivity.this).fetchLiveNum(liveOpenId);
    }

    /**
     * A stale result only releases the refresh state. ret -1, 2 and 3 show the message and then
     * fall into default, which hides loading and shows the error overlay if nothing was loaded.
     * ret 0 applies or merges the result, and 4 shows loading only for non-update loads. Java
     * matches the case by value, so default placed above case 0 does not change which branch runs.
     */
    public void onEventMainThread(LiveCourseDetailsModel event) {
        if (event.getPageIndex() != sessionIndex) {
            resetRefreshState();
        } else {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    Toast.makeText(this, event.getMsg(), Toast.LENGTH_SHORT).show();
                    // falls through
                default:
                    LoadingDialogUtil.hideLoading(this);
                    resetRefreshState();
                    showLoadError(event);
                    break;
                case 0:
                    LoadingDialogUtil.hideLoading(this);
                    resetRefreshState();
                    if (!event.isUpdate()) {
                        applyCourseDetails(event);
                    } else {
                        mergeCourseDetails(event);
                    }
                    break;
                case 4:
                    if (!event.isUpdate()) {
                        LoadingDialogUtil.showLoading(this);
                    }
                    break;
            }
        }
    }

    /**
     * Re-enables retry and clears the pending flag, so the next slice request is allowed.
     */
    private void resetRefreshState() {
        if (refreshButton != null) {
            refreshButton.setEnabled(true);
        }
        requesting = false;
    }

    /**
     * Only the first load shows the error overlay; once details exist, a failed reload leaves the
     * current screen as it is.
     */
    private void showLoadError(LiveCourseDetailsModel event) {
        if (courseDetails == null) {
            showRefreshLayout();
            setAnchorLeaveVisible(true);
            setLookbackVisible(false);
            refreshIcon.setImageResource(R.drawable.common_live_icon);
        }
    }

    /**
     * Bumps the index, drops every pending timer, applies any pending intent, swaps in the new
     * details, sets up player state, pages and chat, and announces the status.
     */
    private void applyCourseDetails(LiveCourseDetailsModel event) {
        synchronized (VideoLiveActivity.this) {
            // After the bump, tasks, timers and requests tagged with the old index no longer
            // match; the chat manager gets the new index too.
            sessionIndex++;
            if (imMessageManager != null) {
                imMessageManager.setLoginMode(sessionIndex);
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }
        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }

        // The intent from onNewIntent becomes current only now, once its details have arrived;
        // playback of the old course is stopped before the new sources are set.
        if (pendingIntent != null) {
            super.onNewIntent(pendingIntent);
            setIntent(pendingIntent);
            // fragmentArgs is rebuilt from the new intent, because extractOpenId prefers it for
            // the current intent.
            fragmentArgs = pendingIntent.getExtras() == null ? null : (Bundle) pendingIntent.getExtras().getParcelable(FRAGMENT_KEY);
            liveOpenId = extractOpenId(pendingIntent);
            new LiveNumRequest("liveNum", VideoLiveActivity.this).fetchLiveNum(liveOpenId);
            if (videoLayout.isPlayingNotPaused()) {
                videoLayout.onStopped();
            }
            pendingIntent = null;
        }

        // Group id to leave, if the chat group changes
        String oldChatId = null;
        // No group is left when there was no previous course, no previous group, or the group is
        // unchanged.
        if (courseDetails != null && (oldChatId = courseDetails.getGroupId()) != null) {
            if (oldChatId.equals(event.getGroupId())) {
                oldChatId = null;
            }
        }

        this.courseDetails = event;

        // delayTime is how long ago the live started by server time. For a start of 10:00:00 and a
        // server time of 10:05:00 it is 300000 ms, within the 960000 ms window, so the live-number
        // refresh starts. A parse failure leaves 0, and the refresh does not start.
        long delayTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date data1 = sdf.parse(courseDetails.getLiveStartTime());
            long sysTime = courseDetails.getSysTime();
            delayTime = sysTime - data1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Started within the last 16 minutes today: keep polling the live state
        if (delayTime > 0 && delayTime <= 1000 * 60 * 16 && isStartingToday()) {
            startRemindCountdown();
        }

        // An unknown status stops here, before pages, praise count or chat are set up.
        boolean isFailed = applyLiveStatus(event);
        if (isFailed) return;

        // location is left at zero, so the pager height is the whole screen height from
        // ScreenUtils.
        if (!pagerHeightSet) {
            int[] location = new int[2];
            int screenHeight = ScreenUtils.getScreenHeight(getApplicationContext()) - location[1];
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = screenHeight;
            pagerHeightSet = true;
        }

        // Page layout is decided once, from the first result's albums. Later loads refresh the
        // fragments that exist and keep the page count.
        if (pages == null) {
            if (event.getAlbums().size() <= 0) {
                viewPager.setOffscreenPageLimit(2);
                pages = new Fragment[2];
                pages[0] = IntroductionFragment.newInstance(courseDetails.getCourseIntro(), event.getTitle(),event.getLiveStartTime());
                pages[1] = DiscussFragment.newInstance();
                if (bottomTipShown) {
                    showBottomTip();
                }
            } else {
                viewPager.setOffscreenPageLimit(3);
                pages = new Fragment[3];
                pages[0] = RelatedLiveFragment.newInstance(liveOpenId, event.getAlbums(), sessionIndex);
                pages[1] = IntroductionFragment.newInstance(courseDetails.getCourseIntro(), event.getTitle(),event.getLiveStartTime());
                pages[2] = DiscussFragment.newInstance();
            }
            LivePagerAdapter pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), this, pages);
            viewPager.setAdapter(pagerAdapter);
            // The pager-to-tab listener plus setupWithViewPager keep both in step; custom tab
            // views must be set afterwards because setupWithViewPager recreates the tabs.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // Posted so the tab strip is laid out before its children are resized.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    setTabIndicatorSpacing(tabLayout, 50, 50);
                }
            });
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    TextView tabTitle = tab.getCustomView().findViewById(R.id.txt_title);
                    tabTitle.setTypeface(Typeface.DEFAULT_BOLD);

                    // The input bar belongs to the discuss tab: tab 2 when there are three pages and
                    // tab 1 when there are two. On any other tab the bar, the editor and the new-message tip
                    // are hidden.
                    if (pages.length == 3 ? tab.getPosition() != 2 : tab.getPosition() != 1) {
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
                    } else {
                        showMsgSendLayout();
                        showMsgSendExecuteLayout();
                        // Entering the discuss tab shows the collapsed input bar and keeps the
                        // editor hidden until the bar is tapped.
                        msgSendExecuteLayout.setVisibility(View.GONE);
                        if (bottomTipShown) {
                            showBottomTip();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView tabTitle = tab.getCustomView().findViewById(R.id.txt_title);
                    tabTitle.setTypeface(Typeface.DEFAULT);
                }
            });
        } else {
            if (pages.length == 3) {
                RelatedLiveFragment frag = (RelatedLiveFragment) pages[0];
                frag.refreshData(liveOpenId, event.getAlbums(), sessionIndex);
                IntroductionFragment introFrag = (IntroductionFragment) pages[1];
                introFrag.setData(courseDetails.getCourseIntro(), event.getTitle(),event.getLiveStartTime());
                DiscussFragment disFrag = (DiscussFragment) pages[2];
                disFrag.reset();
            } else {
                IntroductionFragment introFrag = (IntroductionFragment) pages[0];
                introFrag.setData(courseDetails.getCourseIntro(), event.getTitle(),event.getLiveStartTime());
                DiscussFragment disFrag = (DiscussFragment) pages[1];
                disFrag.reset();
            }
        }
        // Recomputes the online count, since the status may have moved into or out of replay.
        onMemberNumChanged(baseOnlineCount);
        praiseNumber.setText(courseDetails.likeNum +"");
        // The presenter is created once. Later loads point it at the new group and clear the shown
        // messages and danmaku first.
        if (groupChatPresenter == null) {
            groupChatPresenter = new ChatPresenter(this, courseDetails.getGroupId(), TIMConversationType.Group);
            groupChatPresenter.register();
        } else {
            groupChatPresenter.changePeer(courseDetails.getGroupId());
            onRefreshFinished();
        }
        groupChatPresenter.setVisible(courseDetails.isAnchored());
        joinChatGroup(oldChatId);
        // History is loaded before the discuss fragment's last message; with no message the anchor
        // is null.
        DiscussFragment disFrag = (pages.length == 3 ? (DiscussFragment)pages[2] : (DiscussFragment)pages[1]);
        BaseIMMessage last = disFrag.getLastMessage();
        TIMMessage anchor = (last == null ? null : last.getMessage());
        groupChatPresenter.loadHistory(anchor, courseDetails.getGroupId(), null);
        titleListLayout.setVisibility(event.showTopPeople ? View.VISIBLE : View.GONE);

        // Lets other screens update their copy of this course's live status.
        EventBus.getDefault().post(new ChangeLiveStatus(liveOpenId, event.getLiveStatus()));
    }

    /**
     * The first call creates the session manager and its sign listener; later calls point it at
     * the new group. The listener switches the presenter only when the signed group is the current
     * one. An old group, when given, is left before tryLogin.
     */
    private void joinChatGroup(String oldChatId) {
        if (imMessageManager == null) {
            imMessageManager = new ImChatSessionManager(this, courseDetails.getGroupId(), sessionIndex);
            imMessageManager.setSignListener(new ImChatSessionManager.SignUpdateListener() {
                @Override
                public void onSignUpdated(String signedGroupId) {
                    if (groupChatPresenter != null && courseDetails != null && courseDetails.getGroupId().equals(signedGroupId)) {
                        groupChatPresenter.changePeer(signedGroupId);
                    }
                }
            });
        } else {
            imMessageManager.setImUserId(courseDetails.getGroupId());
        }
        if (!TextUtils.isEmpty(oldChatId)) {
            imMessageManager.quitGroupForUser(imMessageManager.getOpenId(), oldChatId, sessionIndex);
        }
        imMessageManager.tryLogin();
    }

    /**
     * Update results only refresh the praised and minded flags. When nothing was loaded, a full
     * apply runs; because courseDetails already holds the event, applyCourseDetails sees the same
     * group id and leaves no old group.
     */
    private void mergeCourseDetails(LiveCourseDetailsModel event) {
        if (courseDetails != null) {
            courseDetails.setPraised(event.isPraised());
            courseDetails.setMinded(event.isMinded());
        } else {
            courseDetails = event;
            applyCourseDetails(event);
        }
    }

    // Live status: 0 not started, 1 live, 2 replay. Returns true for an unknown status.
    private boolean applyLiveStatus(LiveCourseDetailsModel event) {
        // Pending countdown, pre-start and handler callbacks are cleared first, so each status
        // starts from no scheduled work; reloadHandler and onlineHandler are left running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (preStartTask != null) {
            preStartTask.cancel(true);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // Not started: the FLV source is set but the player stays disabled behind the countdown. A
        // start within five minutes of today schedules a check 5 s later; for example, four
        // minutes out schedules it, while ten minutes out leaves the check to CountdownTask.
        if (event.getLiveStatus() == 0) {
            videoLayout.setPlayerType(1);
            rtmpController.setVideoSources(event.getLiveVideoUrlFlv(), null);
            videoLayout.setStreamSwitcherVisibility(View.GONE);
            videoLayout.setEnabled(false);
            showWillStartLayout();
            // Called for its side effect too: it restarts the countdown display.
            long countdown = computeStartDelay();
            if (countdown <= 1000 * 60 * 5 && isStartingToday()) {
                preStartTask = new PreStartCheckTask(sessionIndex);
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.postDelayed(preStartTask, 1000 * 5);
            }
        } else if (event.getLiveStatus() == 1) {
            // The returned delay is unused here; the call refreshes the countdown.
            computeStartDelay();
            // With a stream URL, playback starts now if resumed, otherwise in onResume; without
            // one, the anchor-left overlay is shown.
            if (!TextUtils.isEmpty(event.getLiveVideoUrlFlv())) {
                videoLayout.setPlayerType(1);
                rtmpController.setVideoSources(event.getLiveVideoUrlFlv(), null);
                videoLayout.setCoverImg(event.getVideoCover());
                videoLayout.setStreamSwitcherVisibility(View.GONE);
                videoLayout.setEnabled(true);
                if (resumed) {
                    videoLayout.onCenterPlayClick();
                } else {
                    pendingResume = true;
                }
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
            } else {
                showRefreshLayout();
                setAnchorLeaveVisible(true);
                setLookbackVisible(false);
                refreshIcon.setImageResource(R.drawable.common_live_icon);
            }
            if (willStartLayout != null) {
                willStartLayout.setVisibility(View.GONE);
            }
        } else if (event.getLiveStatus() == 2) {
            if (willStartLayout != null) {
                willStartLayout.setVisibility(View.GONE);
            }
            // Replay with slices plays on-demand (type 0). The cover comes from the first slice,
            // or from the course cover over black when the slice has none, and the duration comes
            // from the first slice. With no slices the lookback overlay is shown.
            if (event.getSliceArray() != null && event.getSliceArray().size() > 0) {
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
                videoLayout.setPlayerType(0);
                rtmpController.setEpisodes(event.getSliceArray());
                if (!StringUtils.isEmpty(((CourseCatelog) event.getSliceArray().get(0)).getCoverUrl())) {
                    videoLayout.setCoverImg(((CourseCatelog) event.getSliceArray().get(0)).getCoverUrl());
                } else {
                    videoLayout.setCoverImg(event.getCoverImg());
                    videoLayout.showBlackCover();
                }
                if (event.getSliceArray() != null) {
                    if (event.getSliceArray().get(0) != null) {
                        videoLayout.setDuration(((CourseCatelog) event.getSliceArray().get(0)).getDuration());
                    }
                }
                videoLayout.setStreamSwitcherVisibility(View.VISIBLE);
                videoLayout.setEnabled(true);
            } else {
                showRefreshLayout();
                setAnchorLeaveVisible(false);
                setLookbackVisible(true);
                refreshIcon.setImageResource(R.drawable.common_live_icon);
            }
        } else {
            // Returning true stops applyCourseDetails before pages and chat are set up.
            Toast.makeText(this, "\u672a\u77e5\u7684\u64ad\u653e\u72b6\u6001", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Status 0 and 1 share one title; any other status that got this far (2) gets the replay
        // title on both the title bar and the player.
        if (event.getLiveStatus() == 0) {
            titleView.setCenterText("\u533b\u683c\u76f4\u64ad");
            videoLayout.setVideoTitle("\u533b\u683c\u76f4\u64ad");
        } else if (event.getLiveStatus() == 1) {
            titleView.setCenterText("\u533b\u683c\u76f4\u64ad");
            videoLayout.setVideoTitle("\u533b\u683c\u76f4\u64ad");
        } else {
            titleView.setCenterText("\u533b\u683c\u76f4\u64ad\u56de\u770b");
            videoLayout.setVideoTitle("\u533b\u683c\u76f4\u64ad\u56de\u770b");
        }
        return false;
    }

    // Milliseconds until the live start, by server time; also restarts the countdown display
    private long computeStartDelay() {
        long delay = 0;
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A parse failure leaves delay at 0, so startCountdown shows the zero text and
            // schedules nothing.
            Date data1 = sdfNow.parse(courseDetails.getLiveStartTime());
            long sysTime = courseDetails.getSysTime();
            delay = data1.getTime() - sysTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCountdown(delay);
        return delay;
    }

    /**
     * Uses the device clock, unlike computeStartDelay, which uses server time; the start time is
     * parsed in the default time zone. A parse failure counts as not today.
     */
    private boolean isStartingToday() {
        boolean today = true;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(System.currentTimeMillis());

            int nowYear = nowCal.get(Calendar.YEAR);
            // Three calendar fields of now and of the start are compared, and any difference means
            // not today.
            int nowMonth = nowCal.get(Calendar.DAY_OF_MONTH);
            int nowDay = nowCal.get(Calendar.DAY_OF_YEAR);

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(df.parse(courseDetails.getLiveStartTime()));

            int startYear = startCal.get(Calendar.YEAR);
            int startMonth = startCal.get(Calendar.DAY_OF_MONTH);
            int startDay = startCal.get(Calendar.DAY_OF_YEAR);
            if (startYear != nowYear || startMonth != nowMonth || startDay != nowDay) {
                today = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            today = false;
        }
        return today;
    }

    /**
     * Above one second, the remaining time is shown and a tick is posted a second later on the
     * single reused task. At 1000 ms or less, the zero text is shown and no tick is scheduled; for
     * example 1500 ms ticks once, while exactly 1000 ms does not.
     */
    private void startCountdown(long delay) {
        String timeInfo;
        if (delay > 1000) {
            timeInfo =  DateUtils.formatDurationDhms(delay);
            // Pending ticks are removed before posting, so the countdown never runs twice as fast.
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            if (countdownTask == null) {
                countdownTask = new CountdownTask(delay);
            } else {
                countdownTask.setRemaining(delay);
            }
            if (countdownHandler == null) {
                countdownHandler = new Handler(Looper.getMainLooper());
            }
            countdownHandler.postDelayed(countdownTask, 1000);
        } else {
            timeInfo = "00\u592900\u65f600\u520600\u79d2";
        }
        if (startIntroView != null) {
            startIntroView.setText("\u76f4\u64ad\u5012\u8ba1\u65f6");
        }
        if (startTimeView != null) {
            startTimeView.setText(timeInfo);
        }
    }

    /**
     * Stale results are dropped. ret -1, 2 and 3 show a toast and reset the refresh state, 4 is ignored, 0 applies the
     * status, and any other value falls back to refreshLiveStatus.
     */
    public void onEventMainThread(LiveRelatedVODSlicesModel event) {
        // Dropped results leave requesting set; it stays set until resetRefreshState or a result
        // for the current index clears it.
        if (event.getPageIndex() != sessionIndex) {
            return;
        }
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                Toast.makeText(this, event.getMsg(), Toast.LENGTH_SHORT).show();
                resetRefreshState();
                break;
            case 0:
                requesting = false;
                handleSliceStatus(event);
                break;
            case 4:
                break;
            default:
                requesting = false;
                refreshLiveStatus();
                break;
        }
    }

    /**
     * Compares the stored status with the fresh one. Between two started states it handles replay
     * and live switches in place; when either side is not started, it copies the fields and reruns
     * applyLiveStatus.
     */
    private void handleSliceStatus(LiveRelatedVODSlicesModel event) {
        if (courseDetails != null) {
            if (courseDetails.getLiveStatus() != event.getStatus()) {
                EventBus.getDefault().post(new ChangeLiveStatus(liveOpenId, event.getStatus()));
            }
            // Going from live to replay starts the online-count easing, which also stops the
            // live-number refresh.
            if (courseDetails.getLiveStatus() == 1 && event.getStatus() == 2) {
                startOnlineCountdown();
            }
            if (courseDetails.getLiveStatus() != 0 && event.getStatus() != 0) {
                // On replay a full detail load runs, so slices and pages are rebuilt through
                // applyCourseDetails under a new index.
                if (event.getStatus() == 2) {
                    if (videoLayout != null) {
                        videoLayout.resetPlayerType();
                    }
                    if (liveOpenId != null) {
                        requestLiveInfo(liveOpenId, false);
                    }
                } else {
                    titleView.setCenterText("\u533b\u683c\u76f4\u64ad");
                    // The stream is restarted when the refresh overlay is showing. Otherwise the
                    // anchor-left overlay is shown, even while a stream plays.
                    if ((refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) ||
                            (courseDetails.getLiveStatus() == 0 && event.getStatus() == 1)) {
                        if (!TextUtils.isEmpty(courseDetails.getLiveVideoUrlFlv())) {
                            if (refreshButton != null) {
                                refreshButton.setEnabled(true);
                            }
                            if (videoLayout != null) {
                                // The source is reset only when the player is not already in live
                                // mode, so an ongoing stream keeps its source.
                                if (videoLayout.getPlayerType() != 1) {
                                    videoLayout.setPlayerType(1);
                                    rtmpController.setVideoSources(courseDetails.getLiveVideoUrlFlv(), null);
                                    videoLayout.setCoverImg(courseDetails.getVideoCover());
                                    videoLayout.setStreamSwitcherVisibility(View.GONE);
                                    videoLayout.setEnabled(true);
                                }
                                if (resumed) {
                                    videoLayout.onCenterPlayClick();
                                } else {
                                    pendingResume = true;
                                }
                                if (refreshLayout != null) {
                                    setRefreshLayoutVisible(false);
                                }
                            }
                        } else {
                            showRefreshLayout();
                            setAnchorLeaveVisible(true);
                            setLookbackVisible(false);
                            refreshIcon.setImageResource(R.drawable.common_live_icon);
                        }
                        if (willStartLayout != null) {
                            willStartLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showRefreshLayout();
                        setAnchorLeaveVisible(true);
                        setLookbackVisible(false);
                        refreshIcon.setImageResource(R.drawable.common_live_icon);
                    }
                }
                // The new values are stored without a full apply and without bumping sessionIndex.
                if (courseDetails != null) {
                    courseDetails.setLiveStatus(event.getStatus());
                    courseDetails.setSliceArray(event.getSlices());
                    courseDetails.setSysTime(event.getSysTime());
                    courseDetails.setLiveStartTime(event.getLiveStartTime());
                }
            } else {
                // Covers 0→1 at start time, which enables playback, and 0→0, which refreshes the
                // countdown. With status 0 again and a start within five minutes, applyLiveStatus
                // schedules another check, so checks repeat every 5 s until the status changes.
                courseDetails.setLiveStatus(event.getStatus());
                courseDetails.setSliceArray(event.getSlices());
                courseDetails.setSysTime(event.getSysTime());
                courseDetails.setLiveStartTime(event.getLiveStartTime());
                applyLiveStatus(courseDetails);
            }
        }
    }

    /**
     * Fallback for unexpected slice results. Before the start it retries in 5 s if the start is
     * today; while live and not playing it shows the anchor-left overlay.
     */
    private void refreshLiveStatus() {
        if (courseDetails != null) {
            if (courseDetails.getLiveStatus() == 0) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (preStartTask != null) {
                    preStartTask.cancel(true);
                }
                if (mainHandler != null) {
                    mainHandler.removeCallbacksAndMessages(null);
                }
                if (isStartingToday()) {
                    preStartTask = new PreStartCheckTask(sessionIndex);
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.postDelayed(preStartTask, 1000 * 5);
                }
            } else if (courseDetails.getLiveStatus() == 1 && (videoLayout == null || !videoLayout.isPlayingNotPaused())) {
                showRefreshLayout();
                setAnchorLeaveVisible(true);
                setLookbackVisible(false);
                refreshIcon.setImageResource(R.drawable.common_live_icon);
            }
        }
    }

    /**
     * Any login event retries the chat login and clears the shown messages. Type 1 also reloads
     * the details with isUrl true, but only if a course was already loaded.
     */
    public void onEventMainThread(LoginEvent event) {
        if (imMessageManager != null) {
            imMessageManager.tryLogin();
            onRefreshFinished();
        }

        if (event.getType() == 1) {
            BaseApplication.getInstance().getUserCache();
            if (courseDetails != null && !TextUtils.isEmpty(liveOpenId)) {
                requestLiveInfo(liveOpenId, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The praise icon goes through submitInput(true), which sends a gift chat message; the tip
        // and its close button both hide the tip and scroll the chat to the bottom.
        switch (v.getId()) {
            case R.id.text_content :
                onContentInputClick();
                break;
            case R.id.tv_cancel :
                cancelInput();
                break;
            case R.id.tv_send:
                submitInput(false);
                break;
            case R.id.itv_praise_icon :
                submitInput(true);
                break;
            case R.id.ll_bottom_new_msg_tip :
            case R.id.itv_bottom_new_msg_close :
                onDataCleared();
                break;
            case R.id.btn_refresh :
                retryLoad();
                break;
            case R.id.title_list_layout :
            case R.id.talent_head_three_layout:
            case R.id.talent_arrow:
                // The share bean may be null when no details are loaded; the expert list is
                // reloaded when this activity receives the result.
                Intent intent = new Intent(VideoLiveActivity.this, InviteExpertActivity.class);
                CommonShareBean shareBean = buildShareBean();
                intent.putExtra("id", liveOpenId);
                intent.putExtra("data", shareBean);
                intent.putExtra("type", "Share_CourLive");
                startActivityForResult(intent, INVITE_REQUEST_CODE);
                break;
        }
    }

    /**
     * Without a token it goes to login. With one it swaps to the editor with the cursor at the end
     * and opens the soft keyboard; both input layouts exist by then because the discuss tab
     * inflates them together.
     */
    private void onContentInputClick() {
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            hideKeyboard();
            openActivity(LoginActivity.class);
        } else {
            msgSendLayout.setVisibility(View.GONE);
            msgSendExecuteLayout.setVisibility(View.VISIBLE);
            editContent.setSelection(editContent.getText().toString().length());
            editContent.requestFocus();
            ScreenUtils.showSoftInput(editContent);
        }
    }

    /**
     * A non-blank draft stays in the editor and its trimmed text becomes the collapsed bar's
     * preview; otherwise the bar shows its placeholder.
     */
    private void cancelInput() {
        hideKeyboard();
        msgSendLayout.setVisibility(View.VISIBLE);
        msgSendExecuteLayout.setVisibility(View.GONE);
        if (editContent != null && !TextUtils.isEmpty(editContent.getText().toString().trim())) {
            textContentView.setText(editContent.getText().toString().trim());
        } else {
            textContentView.setText("\u8bf4\u70b9\u4ec0\u4e48\u5427...");
        }
    }

    /**
     * Without a network nothing is sent. A gift sends the fixed love_msg text, which
     * onSessionIdReceived tags as a gift, and plays the bubble. Text is sent as typed, and then
     * the editor is cleared and collapsed.
     */
    private void submitInput(boolean isPrise) {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showShortToastRes(R.string.no_network);
        } else {
            if (isPrise) {
                onSessionIdReceived("love_msg");
                showPraiseBubble();
            } else {
                if (TextUtils.isEmpty(editContent.getText())) {
                    showShortToast("\u4e0d\u5141\u8bb8\u53d1\u9001\u7a7a\u6d88\u606f");
                } else {
                    onSessionIdReceived(editContent.getText().toString());
                    msgSendLayout.setVisibility(View.VISIBLE);
                    msgSendExecuteLayout.setVisibility(View.GONE);
                    editContent.setText("");
                    textContentView.setText("\u8bf4\u70b9\u4ec0\u4e48\u5427...");
                    hideKeyboard();
                }
            }
        }
    }

    /**
     * With no details, a full load is sent. A replay with slices is replayed locally with no
     * request and retry re-enabled at once; otherwise a slice request is sent and retry stays
     * disabled until its result.
     */
    private void retryLoad() {
        if (courseDetails == null) {
            if (liveOpenId != null) {
                requestLiveInfo(liveOpenId, false);
            }
        } else {
            if (refreshButton != null) {
                refreshButton.setEnabled(false);
            }
            if ( courseDetails.getLiveStatus() == 2 && courseDetails.getSliceArray() != null && courseDetails.getSliceArray().size() > 0) {
                replaySlices();
                if (refreshButton != null) {
                    refreshButton.setEnabled(true);
                }
            } else {
                requestCourseDetails(sessionIndex);
            }
        }
    }

    /**
     * Stops the player, switches it to on-demand mode with the stored slices and starts playback,
     * then hides both overlays.
     */
    private void replaySlices() {
        if (videoLayout != null) {
            videoLayout.onStopped();
            videoLayout.setPlayerType(0);
            videoLayout.setStreamSwitcherVisibility(View.VISIBLE);
            if (rtmpController != null) {
                rtmpController.setEpisodes(courseDetails.getSliceArray());
                videoLayout.onCenterPlayClick();
                if (refreshLayout != null) {
                    setRefreshLayoutVisible(false);
                }
                if (willStartLayout != null) {
                    willStartLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends a praise request only when logged in and not yet praised; otherwise it shows the
     * already-praised toast, or opens login without a token.
     */
    private void praiseCourse() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showShortToastRes(R.string.no_network);
        } else {
            if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                openActivity(LoginActivity.class);
            } else {
                if (courseDetails != null && !courseDetails.isPraised()) {
                    CommonPresenter mPresenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_COURSE_LIVE, sessionIndex);
                    PageBeanPraise pageBean = new PageBeanPraise();
                    pageBean.setType(CommonConstantData.PRAISE_TYPE_COURSE);
                    pageBean.setRefOpenid(courseDetails.getOpenId());
                    mPresenter.sendPraiseService(pageBean);
                } else {
                    Toast.makeText(this, R.string.common_praised, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the doctor's detail screen with the doctor's open id; nothing happens before details
     * load.
     */
    private void openDocDetail() {
        if (courseDetails != null) {
            Intent intent = new Intent(this, DocDetailActivity.class);
            intent.putExtra("OPEN_ID", courseDetails.getDocInfo().getDocOpenId());
            startActivity(intent);
        }
    }

    // Re-requests the live slices while the live has not started yet
    private class PreStartCheckTask implements Runnable {

        /**
         * Index of the load that scheduled this check; a later load makes it stale.
         */
        private int sessionId;

        private volatile boolean cancelled;

        public PreStartCheckTask(int pageIndex) {
            sessionId = pageIndex;
        }

        public synchronized void cancel(boolean cancel) {
            cancelled = cancel;
        }

        @Override
        public synchronized void run() {
            // Runs only for its own load, when not cancelled and still not started. The slice
            // request it sends can lead, through handleSliceStatus and applyLiveStatus, to the
            // next check 5 s later.
            if (sessionId == sessionIndex && !cancelled && courseDetails != null && courseDetails.getLiveStatus() == 0) {
                nearStartChecked = true;
                requestCourseDetails(sessionIndex);
            }
        }
    }

    /**
     * Restarts the refresh with a fresh 16-minute budget (960000 ms) for the current id and runs
     * it at once.
     */
    private void startRemindCountdown() {
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }
        if (reloadTask == null) {
            reloadTask = new ReloadTask(liveOpenId, 1000 * 60 * 16);
        } else {
            reloadTask.setLiveId(liveOpenId);
            reloadTask.setDelay(1000 * 60 * 16);
        }
        if (reloadHandler == null) {
            reloadHandler = new Handler(Looper.getMainLooper());
        }
        reloadHandler.post(reloadTask);
    }

    // Refreshes the live number every 10 seconds until the remaining time runs out or the live ends
    private class ReloadTask implements Runnable {

        private long delayMillis;

        private String liveId;

        public ReloadTask (String liveId, long delay) {
            delayMillis = delay;
            this.liveId = liveId;
        }

        public void setDelay(long delay) {
            delayMillis = delay;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        @Override
        public synchronized void run() {
            // The budget drops by 10 s per run: 960000, 950000 and so on down to 10000 gives 96
            // runs, about 16 minutes, before 0 stops it. Replay stops it earlier.
            if (delayMillis > 1000 && courseDetails != null && courseDetails.getLiveStatus() != 2) {
                reloadCourse(liveId);
                delayMillis -= 1000*10;
                if (reloadHandler != null) {
                    // Removing before posting keeps exactly one refresh pending.
                    reloadHandler.removeCallbacksAndMessages(null);
                }
                reloadHandler.postDelayed(reloadTask, 1000*10);
            } else {
                if (reloadHandler != null) {
                    reloadHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    /**
     * Stops the live-number refresh and any easing in progress, then eases the displayed count
     * down from four fifths of viewerBase. The step falls by viewerBase / 12 every 250 ms.
     */
    private void startOnlineCountdown() {
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }
        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }
        if (onlineCountTask == null) {
            onlineCountTask = new OnlineCountTask(250, viewerBase, viewerBase/6/2);
        } else {
            onlineCountTask.resetTiming(250, viewerBase, viewerBase/6/2);
        }
        if (onlineHandler == null) {
            onlineHandler = new Handler(Looper.getMainLooper());
        }
        onlineHandler.post(onlineCountTask);
    }

    /**
     * For example, viewerBase 120 gives a first value of 96 and a decrement of 10, so the display
     * shows 86, 76 and so on plus baseOnlineCount. After nine more ticks the step reaches 0 and
     * only the base is shown.
     */
    private class OnlineCountTask implements Runnable {

        private long intervalMillis;

        private long onlineStep;

        private long stepDecrement;

        /**
         * A time budget in milliseconds, not a tick count: at 250 ms per run it allows 24 runs. It
         * is not reset by resetTiming.
         */
        private long ticksLeft = 1000*6;

        public OnlineCountTask(long intervalMillis, long onlineStart, long count) {
            this.intervalMillis = intervalMillis;
            this.onlineStep = onlineStart * 4 / 5;
            this.stepDecrement = count;
        }

        public void resetTiming(long intervalMillis, long onlineStart, long count) {
            this.intervalMillis = intervalMillis;
            this.onlineStep = onlineStart * 4 / 5;
            this.stepDecrement = count;
        }

        @Override
        public synchronized void run() {
            if (ticksLeft > 0) {
                onlineStep -= stepDecrement;
                ticksLeft -= intervalMillis;
                if (onlineStep > 0 && videoLayout != null) {
                    long real = onlineStep + baseOnlineCount;
                    // viewerBase follows the shrinking step, so onMemberNumChanged during easing
                    // adds the current step instead of the original number.
                    viewerBase = onlineStep;
                    videoLayout.setOnLineNumb(real);
                } else {
                    viewerBase = 0;
                    videoLayout.setOnLineNumb(baseOnlineCount);
                }
                if (onlineHandler != null) {
                    onlineHandler.removeCallbacksAndMessages(null);
                    onlineHandler.postDelayed(this, intervalMillis);
                }
            } else {
                viewerBase = 0;
                videoLayout.setOnLineNumb(baseOnlineCount);
                if (onlineHandler != null) {
                    onlineHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    // Ticks the start countdown every second
    private class CountdownTask implements Runnable {

        private long remainingMillis;

        public CountdownTask(long delay) {
            remainingMillis = delay;
        }

        public void setRemaining(long millis) {
            remainingMillis = millis;
        }

        @Override
        public synchronized void run() {
            // Each run removes a second, redraws the text and reposts itself.
            if (remainingMillis > 0) {
                remainingMillis -= 1000;
                String timeInfo = DateUtils.formatDurationDhms(remainingMillis);
                if (startIntroView != null && startTimeView != null) {
                    startIntroView.setText("\u76f4\u64ad\u5012\u8ba1\u65f6");
                    startTimeView.setText(timeInfo);
                }
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                countdownHandler.postDelayed(countdownTask, 1000);

                // Within 5 minutes of the start, begin checking the live state once
                if (courseDetails.getLiveStatus() == 0 && !nearStartChecked) {
                    if (remainingMillis <= 1000 * 60 * 5) {
                        // Once the remaining time is five minutes or less (300000 ms), any queued
                        // check is cancelled and a new one runs immediately if the start is today.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (preStartTask != null) {
                            preStartTask.cancel(true);
                        }
                        if (mainHandler != null) {
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                        if (isStartingToday()) {
                            preStartTask = new PreStartCheckTask(sessionIndex);
                            if (mainHandler == null) {
                                mainHandler = new Handler(Looper.getMainLooper());
                            }
                            nearStartChecked = true;
                            mainHandler.post(preStartTask);
                        }
                    }
                }
            } else {
                // At zero it shows the zero text, requests slices unless a stream is already
                // playing, and starts the 16-minute live-number refresh.
                if (startIntroView != null && startTimeView != null) {
                    startIntroView.setText("\u76f4\u64ad\u5012\u8ba1\u65f6");
                    startTimeView.setText("00\u592900\u65f600\u520600\u79d2");
                }
                if (videoLayout != null && !videoLayout.isPlayingNotPaused()) {
                    requestCourseDetails(sessionIndex);
                }
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                startRemindCountdown();
            }
        }
    }

    /**
     * Reports watch sessions only while the course is live (status 1): playback start opens a
     * session key, while stop, end and pause close it.
     */
    private class PlayerCallback extends RTMPVideoLayout.EmptyRTMPVideoPlayListener {
        @Override
        public boolean isAutoSwitchPending() {
            // While live, it asks for a fresh status and closes the session before reporting true
            // to the player.
            if (courseDetails != null && courseDetails.getLiveStatus() == 1) {
                requestCourseDetails(sessionIndex);
                leaveRoom();
                return true;
            }
            return false;
        }

        @Override
        public void onPlayStart() {
            if (courseDetails != null && courseDetails.getLiveStatus() == 1) {
                enterRoom();
            }
        }

        @Override
        public void onPlayStop() {
            if (courseDetails != null && courseDetails.getLiveStatus() == 1) {
                leaveRoom();
            }
        }

        @Override
        public void onPlayEnd() {
            if (courseDetails != null && courseDetails.getLiveStatus() == 1) {
                leaveRoom();
            }
        }

        @Override
        public void onPlaySeek() {

        }

        @Override
        public void onPlayPause() {
            if (courseDetails != null && courseDetails.getLiveStatus() == 1) {
                leaveRoom();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs on every return to the foreground, while unregistering
        // happens only in onDestroy; results therefore still arrive while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (rtmpController != null) {
            rtmpController.startSensor();
        }
        // Resumes a paused stream or starts one that was deferred, and re-registers the network
        // receiver only in that case.
        if (pendingResume) {
            if (videoLayout != null) {
                if (videoLayout.isPlaying()) {
                    videoLayout.resume();
                } else {
                    videoLayout.onCenterPlayClick();
                }
                videoLayout.registerNetworkReceiver();
            }
            pendingResume = false;
        }
        // The screen stays on only while in the foreground; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        resumed = false;
        if (rtmpController != null) {
            rtmpController.stopSensor();
        }
        if (videoLayout != null) {
            // Remembers whether playback should come back in onResume and pauses it.
            if (videoLayout.isPlayingNotPaused()) {
                pendingResume = true;
                videoLayout.pause();
            } else {
                pendingResume = false;
            }
            videoLayout.unregisterNetworkReceiver();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }

        if (onlineHandler != null) {
            onlineHandler.removeCallbacksAndMessages(null);
        }
        if (videoLayout != null) {
            videoLayout.release();
        }
        if (groupChatPresenter != null) {
            groupChatPresenter.unregister();
            groupChatPresenter = null;
        }

        // The group is left while sessionIndex still holds the current value that the quit call
        // passes.
        if (courseDetails != null && !TextUtils.isEmpty(courseDetails.getGroupId()) && imMessageManager != null) {
            imMessageManager.quitGroupForUser(imMessageManager.getOpenId(), courseDetails.getGroupId(), sessionIndex);
        }
        // The index otherwise only counts up from 0, so -1 makes every later result, timer and
        // task compare as stale.
        sessionIndex = -1;
        if (imMessageManager != null) {
            imMessageManager.release();
            imMessageManager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            // Back in landscape fullscreen only leaves fullscreen; otherwise it finishes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && videoLayout != null && videoLayout.isFullScreen()) {
                videoLayout.onFullScreenToggle();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageSent(TIMMessage message) {
        // Sent messages go to the danmaku layer and to listeners, in the landscape form after
        // small-render mode.
        if (message != null && videoLayout != null) {
            videoLayout.addDanmaku(message);
        }
        EventType eventType = landscape ? EventType.SHOW_LANDSCAPE : EventType.SHOW;
        showData(new LiveEvent(eventType, message));
    }

    @Override
    public void onMessagesLoaded(List<TIMMessage> list) {
        // Loaded history is added to danmaku only when non-empty, but listeners are notified even
        // for an empty or null list.
        if (list != null && list.size() > 0 && videoLayout != null) {
            videoLayout.addDanmakuHistory(list);
        }
        EventType eventType = landscape ? EventType.SHOW_LIST_LANDSCAPE : EventType.SHOW_LIST;
        showData(new LiveEvent(eventType, list));
    }

    @Override
    public void onRefreshFinished() {
        if (videoLayout != null) {
            videoLayout.clearDanmaku();
        }
        // Clears both danmaku and the listeners' lists; called whenever the chat peer is changed
        // or re-logged in.
        showData(new LiveEvent(EventType.CLEAR, null));
    }

    @Override
    public void onMessageReceived(TIMMessage message) {
        // Forwarded as a SEND_SUCCESS event to the listeners.
        showData(new LiveEvent(EventType.SEND_SUCCESS, message));
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage message) {
        // Code 10017 opens a dialog, and 10016 and 80001 show a toast. Every failure, including
        // these, is forwarded with its code and description.
        if (code == 10017) {
            DialogHelper.showShutUpDialog(null);
        } else if (code == 10016 || code == 80001) {
            showShortToast("\u5185\u5bb9\u542b\u6709\u654f\u611f\u8bcd");
        }
        showData(new LiveEvent(EventType.SEND_FAIL, message, code, desc));
    }

    // Sends a text or gift message to the live group as a custom element
    @Override
    public void onSessionIdReceived(String msg) {
        if (groupChatPresenter != null ) {
            TIMMessage message = new TIMMessage();
            TIMCustomElem customElem = new TIMCustomElem();
            try {
                customElem.setData(msg.getBytes());
                JSONObject params = new JSONObject();
                if ("love_msg".equals(msg)) {
                    params.put("subType", "gift");
                } else {
                    params.put("subType", "text");
                }
                params.put("courseOpenId", courseDetails.getOpenId());
                if (courseDetails.isAnchored()) {
                    params.put("identity", "1");
                } else {
                    params.put("identity", "2");
                }
                customElem.setExt(params.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            message.addElement(customElem);
            groupChatPresenter.sendMessage(message, courseDetails.getGroupId());
        } else {
            Toast.makeText(getApplicationContext(), "\u6b63\u5728\u521d\u59cb\u5316\u6d88\u606f\u5f15\u64ce\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(BaseIMMessage msg) {
        // Resends a prepared message to the current group; a null message shows the empty-message
        // toast instead.
        if (msg == null) {
            Toast.makeText(getApplicationContext(), "\u4e0d\u5141\u8bb8\u53d1\u9001\u7a7a\u6d88\u606f", Toast.LENGTH_SHORT).show();
            return;
        }
        if (groupChatPresenter != null) {
            groupChatPresenter.sendMessage(msg.getMessage(), courseDetails.getGroupId());
        } else {
            Toast.makeText(getApplicationContext(), "\u6b63\u5728\u521d\u59cb\u5316\u6d88\u606f\u5f15\u64ce\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        // Off the discuss tab the tip is only marked pending; on it, the tip shows immediately.
        if (pages.length==3?viewPager.getCurrentItem() != 2:viewPager.getCurrentItem() != 1) {
            bottomTipShown = true;
        } else {
            showBottomTip();
        }
    }

    @Override
    public void hideLoading() {
        // Hides the tip and clears the pending flag, so tab switches don't bring it back.
        if (bottomTipLayout != null) {
            bottomTipLayout.setVisibility(View.GONE);
        }
        bottomTipShown = false;
    }

    @Override
    public void onSending() {
        showData(new LiveEvent(EventType.SENDING, null));
    }

    @Override
    public boolean handleIMMessage(TIMMessage message) {
        if (groupChatPresenter != null) {
            // Loads history older than the given message. A failure sends LOAD_MORE so listeners
            // can end their loading state, and shows the error text. Returns whether a request was
            // issued.
            groupChatPresenter.loadHistory(message, courseDetails.getGroupId(), new TIMValueCallBack() {
                @Override
                public void onError(int code, String msg) {
                    showData(new LiveEvent(EventType.LOAD_MORE, null));
                    Toast.makeText(VideoLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object data) {

                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onMemberNumChanged(long memberNum) {
        // Replay shows the raw count; otherwise the count is three times the members plus
        // viewerBase, for example 20 members and viewerBase 50 show 110. Nothing is stored or
        // shown before details and the player exist.
        if (videoLayout != null && courseDetails != null) {
            baseOnlineCount = memberNum;
            long count;

            if (courseDetails.getLiveStatus() == 2) {
                count = memberNum;
            } else {
                count = 3 * memberNum + viewerBase;
            }

            videoLayout.setOnLineNumb(count);
        }
    }

    @Override
    public void onGiftReceived() {
        // Only the local like count changes; no request is sent.
        courseDetails.likeNum += 1;
        praiseNumber.setText(courseDetails.likeNum + "");
    }

    public void showPraiseBubble() {
        praiseBubble.setVisibility(View.VISIBLE);
        animatePraiseBubble(praiseBubble);
    }

    /**
     * Scales from 0.8 and fades from 0.7 to full over 300 ms, then hides the bubble and allows the
     * next animation.
     */
    private void animatePraiseBubble(View bubble) {
        if (!praiseAnimating) {
            praiseAnimating = true;
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(bubble, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(bubble, "scaleY", 0.8f, 1f);
            ObjectAnimator scaleFadeAnim = ObjectAnimator.ofFloat(bubble, "alpha", 0.7f, 1f);
            AnimatorSet bubbleAnimatorSet = new AnimatorSet();
            bubbleAnimatorSet.setDuration(300);
            bubbleAnimatorSet.play(scaleXAnim).with(scaleYAnim).with(scaleFadeAnim);
            bubbleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    praiseAnimating = false;
                    praiseBubble.setVisibility(View.INVISIBLE);
                    super.onAnimationEnd(animation);
                }
            });
            bubbleAnimatorSet.start();
        }
    }

    @Override
    public void onDataCleared() {
        // Hides the tip and tells listeners to scroll to the newest message.
        hideLoading();
        showData(new LiveEvent(EventType.SCROLL_2_BOTTOM, null));
    }

    @Override
    public void setPresenter(LiveChatCallback callback) {
        // A listener is added once; a null one or a repeat is ignored.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public void removePresenter(LiveChatCallback callback) {
        listeners.remove(callback);
    }

    // Dispatches the data to all registered listeners
    @Override
    public void showData(Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResult(this, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag lets a recreated activity know the chat had been joined before.
        if (outState != null && courseDetails != null) {
            outState.putBoolean("needReLoginIM", true);
        }
    }

    private void setupTabIcons() {
        // With three pages the related tab comes first, before the intro and discuss tabs.
        if (pages.length == 3) {
            tabTitles.add(0, "\u63a8\u8350");
            tabIcons = new int[]{R.drawable.selector_tab_schedule, tabIcons[0], tabIcons[1]};
        }
        // One custom view per page, built from tabTitles and tabIcons at the same position, so
        // those lists must match the page layout first.
        for (int i = 0; i < pages.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    /**
     * Inflates one tab's view with the title and icon stored for its position.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(VideoLiveActivity.this).inflate(R.layout.item_tab, null);
        TextView txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText(tabTitles.get(position));
        ImageView img_title = view.findViewById(R.id.img_title);
        img_title.setImageResource(tabIcons[position]);
        return view;
    }

    // Gives every tab equal width with the given horizontal margins, via the tab strip field
    public void setTabIndicatorSpacing(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // slidingTabIndicator is the design library's internal strip field; its children are
            // the tab views.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The margins are converted from dp with the system display metrics; at density 2, 50 dp
        // becomes 100 px on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every tab an equal share of the strip, with padding
            // removed so only the margins separate them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Sends danmaku input typed in the player with the same network and login checks as the chat
     * bar, and clears that input after sending.
     */
    private class DanmakuListener implements RTMPVideoLayout.DanmakuSendListener {

        @Override
        public void onSendDanmaku(EditText input, String msg) {
            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                showShortToastRes(R.string.no_network);
            } else {
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    hideKeyboard();
                    openActivity(LoginActivity.class);
                } else {
                    if (groupChatPresenter != null) {
                        onSessionIdReceived(msg);
                        input.setText("");
                        hideKeyboard();
                    } else {
                        Toast.makeText(getApplicationContext(), "\u6b63\u5728\u521d\u59cb\u5316\u6d88\u606f\u5f15\u64ce\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the expert heads after the invite screen returns, if an open id is known.
        switch (requestCode) {
            case INVITE_REQUEST_CODE :
                if(!StringUtils.isEmpty(liveOpenId)) {
                    bindInviteCallback(liveOpenId);
                }
                break;
        }
    }

    /**
     * A framework countdown tagged with the load that created it; it redraws the overlay on each
     * tick and checks the status when it finishes.
     */
    private class StartCountDownTimer extends CountDownTimer {
        private int sessionId;

        public StartCountDownTimer(long millisInFuture, long countDownInterval, int pageId) {
            super(millisInFuture, countDownInterval);
            sessionId = pageId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A stale timer cancels itself, but the display update below still runs for that tick
            // if the countdown overlay is visible.
            if (sessionId != sessionIndex) cancel();
            if (willStartLayout != null && willStartLayout.getVisibility() == View.VISIBLE && courseDetails != null) {
                startCountdown(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Asks for the live status only if the same load is current and the course has still
            // not started.
            if (sessionId == sessionIndex && courseDetails != null && courseDetails.getLiveStatus() == 0) {
                requestCourseDetails(sessionIndex);
            }
        }
    }
}
