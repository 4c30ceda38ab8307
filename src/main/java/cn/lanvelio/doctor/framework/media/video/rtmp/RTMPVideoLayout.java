/*
 * Plays live streams and on-demand videos in a RelativeLayout through the Tencent TXLivePlayer
 * library, adding controllers, episode and stream pickers, an error screen and a live chat list.
 * Callers choose the mode with setPlayerType, which inflates the matching controller, then pass
 * sources through setVideoSourceList or setVideoSetList and start with onCenterPlayClick or
 * resume. The playing and paused flags track the player, while wifiConnected and networkConnected
 * are refreshed by checkNetworkType and a connectivity receiver. The center play button and source
 * switches start playback only on WiFi; otherwise the error layout offers a button to continue.
 * onPlayEvent turns player events into UI updates, and release, run on detach, tears everything
 * down.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.VideoSource;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.FullScreenKeyboardListener;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click handler for every control, as the keyboard callback while full
 * screen, and as the TXLivePlayer listener while a stream is started. One instance holds a single
 * player for its whole life, and setPlayerType must run before any source or controller method,
 * because those read views that only exist once a controller is inflated.
 */
public class RTMPVideoLayout extends RelativeLayout implements View.OnClickListener,
        FullScreenKeyboardListener.KeyboardVisibilityCallback,
        ITXLivePlayListener {

    /**
     * 直播
     */
    public static final int PLAYER_TYPE_LIVE = 1;
    /**
     * On-demand mode: the back controller with seek bar and episode list is used, and only http or
     * https URLs ending in .flv, .m3u8 or .mp4 are accepted.
     */
    public static final int PLAYER_TYPE_VOD = 0;
    /**
     * -1 means no controller has been set up yet; setPlayerType compares against this value to
     * decide whether a controller must be inflated, so resetting it to -1 forces a fresh setup.
     */
    private int playerType = -1;

    /**
     * Delay before hideControllerRunnable hides the controls; showControllerTemporarily restarts
     * this 6000 ms countdown each time it runs.
     */
    public static final int HIDE_DELAY_MILLIS = 6 * 1000;
    private static final int RENDER_MODE_ADJUST = 0x1; // 铺满或适配
    /**
     * Upper bound handed to the player's automatic cache adjustment; the lower bound is fixed at 1
     * in initViews.
     */
    private static final int MAX_CACHE_TIME = 3;

    private TXLivePlayer player;

    private TXLivePlayConfig playConfig;

    private TXCloudVideoView playerView;

    private ImageView loadingView;

    private View backController;
    private View transparentView;
    private TextView onlineNumView;
    private TextView videoTitleView;
    private TextView introIconView;
    private View streamTypeLayout;
    private View playSetLayout;
    private View liveController;
    @SuppressWarnings("SpellCheckingInspection")
    private View publishLayout;
    private TextView publishTextView;
    private TextView sendButton;
    private View fullScreenEditorView;
    private EditText fullScreenEditor;
    private TextView fullScreenSendView;
    private View danmakuLayout;
    private ListView danmakuListView;
    private View danmakuSwitchView;
    private TextView tryAgainView;
    private TextView fullScreenBackView;
    private TextView fullScreenTitleBackView;
    private View errorLayout;
    private TextView errorMsgView;
    private View currentController;
    private View titleLayout;
    private View streamSwitcherView;
    private TextView streamNameView;
    private TextView streamNameTopView;
    private TextView streamSwitcherIconView;
    private TextView orientationSwitcherView;

    private ImageView coverView;
    private ImageView centerPlayView;

    private TextView startButton;
    private TextView playTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    private TextView playSetView;

    /**
     * TXLivePlayer play type chosen by getPlayUrl from the URL's scheme and suffix, then passed to
     * startPlay.
     */
    private int playType;
    /**
     * playing is true from a successful startPlay until stopPlayback; paused starts true so the
     * first togglePlayPause with playing false goes down the start path rather than resume.
     */
    private boolean playing;
    private boolean paused = true;

    /**
     * Index into videoSources of the stream being played; -1 means no entry has a usable URL,
     * which startPlayUrl reports as no available source.
     */
    private int currentSourceIndex;
    private int currentSetIndex;
    /**
     * When true, the next PLAY_EVT_PLAY_BEGIN seeks an on-demand video back to the seek bar's
     * progress, so switching streams or recovering from a disconnect keeps the position.
     */
    private boolean needSeekOnResume;

    private List<VideoSource> videoSources = new ArrayList<>();
    private List<VideoSet> videoSets = new ArrayList<>();

    /**
     * Shared by reference with the chat list adapter, so every change here must be followed by
     * notifyDataSetChanged on that adapter; it stays null until live mode is first selected.
     */
    private List<TIMMessage> danmakuMessages;

    /**
     * Try-watch limit compared with the seek bar progress; -1 means no limit, and any other value
     * also blocks dragging the seek bar.
     */
    private int trySeeDuration = -1;

    private boolean userSeeking;

    /**
     * Time of the last applied progress event; onPlayEvent drops progress events arriving within
     * 500 ms of it, and a finished drag stamps it so a stale event does not pull the bar back.
     */
    private long lastProgressTime = 0L;

    /**
     * Last known network state, written by checkNetworkType and the connectivity receiver;
     * onTryAgainClick and the receiver read it to pick their branch.
     */
    private boolean wifiConnected, networkConnected;

    private FullScreenKeyboardListener orientationHelper;

    private boolean fullScreen;

    private Handler handler = new Handler();

    /**
     * Auto-hide task posted by showControllerTemporarily. In on-demand mode it acts only while
     * playing and not paused, hiding controller, title and both pickers; in live mode it acts only
     * in full screen and hides the title and pickers but leaves the live controller on screen.
     */
    private Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerType == PLAYER_TYPE_VOD && isPlayingNotPaused()) {
                if (currentController != null) {
                    // Clears every pending message on the handler, which in this class only ever
                    // carries this runnable, so a second posted copy cannot fire later.
                    handler.removeCallbacksAndMessages(null);
                    currentController.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                }
                if (streamTypeLayout != null && streamTypeLayout.getVisibility() == View.VISIBLE) {
                    streamTypeLayout.setVisibility(View.INVISIBLE);
                }
                if (playSetLayout != null && playSetLayout.getVisibility() == View.VISIBLE) {
                    playSetLayout.setVisibility(View.GONE);
                }
            } else if (playerType == PLAYER_TYPE_LIVE && isFullScreen()) {
                // Live mode keeps currentController visible; the null check only guards that a
                // controller exists before the title is hidden.
                if (currentController != null) {
                    handler.removeCallbacksAndMessages(null);
                    titleLayout.setVisibility(View.GONE);
                }
                if (streamTypeLayout != null && streamTypeLayout.getVisibility() == View.VISIBLE) {
                    streamTypeLayout.setVisibility(View.INVISIBLE);
                }
                if (playSetLayout != null && playSetLayout.getVisibility() == View.VISIBLE) {
                    playSetLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private TelephonyManager telephonyManager;

    /**
     * Mutes the player while a call rings or is active and unmutes when the line is idle; playback
     * itself keeps running. Registered in initViews and removed in release.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 电话处于空闲状态
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 电话处于摘机或拨号状态
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 电话处于响铃状态
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts to connectivity broadcasts by comparing the new type with the stored flags. On WiFi
     * it reports a resume or stop to netListener. On a move off WiFi or off any network while
     * playing it pauses and returns early, leaving the flags to checkNetworkType, which also shows
     * the error layout. Visible error text is rewritten to match the new state.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkUtil.NetworkType type = NetworkUtil.getConnectionType(intent, getContext());
                if (type == NetworkUtil.NetworkType.IS_WIFI) {
                    if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                        errorMsgView.setText("当前处于WiFi网络状态，可以继续播放了");
                        tryAgainView.setText(getResources().getString(R.string.live_video_play) + "继续播放");
                    }
                    if (netListener != null) {
                        // networkConnected still holds the state before this broadcast, so this
                        // tells apart a WiFi switch from another network (resume) and WiFi coming
                        // back after no connection (stop).
                        if (networkConnected) {
                            netListener.onWifiResume();
                        } else {
                            netListener.onWifiStop();
                        }
                    }
                    wifiConnected = true;
                    networkConnected = true;
                } else if (type == NetworkUtil.NetworkType.IS_MOBILE) {
                    // Only a drop from WiFi to mobile may pause the player; arriving on mobile
                    // from no connection just reports onMobileStop.
                    if (wifiConnected) {
                        if (playing && !paused && checkNetworkType() != NetworkUtil.NetworkType.IS_WIFI) {
                            player.pause();
                            onPaused();
                            paused = true;
                            return;
                        } else {
                            if (netListener != null) {
                                netListener.onMobileResume();
                            }
                        }
                    } else if (netListener != null) {
                        netListener.onMobileStop();
                    }
                    if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                        errorMsgView.setText(R.string.warning_conn_not_wifi);
                        tryAgainView.setText(getResources().getString(R.string.live_video_play) + "继续播放");
                    }
                    wifiConnected = false;
                    networkConnected = true;
                } else {
                    // The early return fires only while actually playing; checkNetworkType is
                    // called again so the current type, not the broadcast's, decides.
                    if (networkConnected) {
                        if (playing && !paused && checkNetworkType() != NetworkUtil.NetworkType.IS_WIFI) {
                            player.pause();
                            onPaused();
                            paused = true;
                            return;
                        } else {
                            if (netListener != null) {
                                if (wifiConnected) {
                                    netListener.onNoNetworkResume();
                                } else {
                                    netListener.onNoNetworkStop();
                                }
                            }
                        }
                    }
                    if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                        errorMsgView.setText(R.string.no_network);
                        tryAgainView.setText(getResources().getString(R.string.live_video_play) + "点击重试");
                    }
                    wifiConnected = false;
                    networkConnected = false;
                }
            }
        }
    };

    /**
     * 网络状态切换时的回调
     */
    public NetListener netListener;

    /**
     * Both shorter constructors funnel into this one, so initViews runs exactly once per instance.
     */
    public RTMPVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RTMPVideoLayout(Context context) {
        this(context, null);
    }

    public RTMPVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the base layout, creates and configures the player and binds it to the
     * TXCloudVideoView. Controllers are not created here; setPlayerType inflates them later from
     * their ViewStubs.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.media_rtmp_video_live_layout, this);
        playerView = findViewById(R.id.player_view);
        loadingView = findViewById(R.id.iv_center_loading);

        coverView = findViewById(R.id.iv_video_cover);
        centerPlayView = findViewById(R.id.iv_center_play);
        titleLayout = findViewById(R.id.ll_video_title_layout);
        fullScreenTitleBackView = findViewById(R.id.itv_full_screen_title_back);
        videoTitleView = findViewById(R.id.tv_video_title);
        introIconView = findViewById(R.id.tv_intro_icon);
        centerPlayView.setOnClickListener(this);
        fullScreenTitleBackView.setOnClickListener(this);

        // 自动调节缓存
        playConfig = new TXLivePlayConfig();
        // Lets the player resize its buffer automatically between 1 and MAX_CACHE_TIME instead of
        // using a fixed cache.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(MAX_CACHE_TIME);
        playConfig.setMinAutoAdjustCacheTime((float) 1);
        // player is never assigned elsewhere, so this builds the one player used for the view's
        // lifetime, on the application context.
        if (player == null) {
            player = new TXLivePlayer(getContext().getApplicationContext()); //创建player对象
        }
        player.setConfig(playConfig);
        // Software decoding is forced, and the render mode constant is passed as a raw 1.
        player.enableHardwareDecode(false);
        player.setRenderMode(RENDER_MODE_ADJUST); //设置铺满或适配模式
        player.setPlayerView(playerView); //关键player对象与界面view
        findViewById(R.id.rl_video_root_layout).setOnClickListener(this);
        playerView.disableLog(true);
        playing = false;
        // Starts call-state listening so incoming calls mute the player; release unregisters it.
        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Inflates the on-demand controller on first use and reshows it afterwards, then points the
     * stream switcher fields at this controller's copies and hides the live controller.
     */
    private void initBackController() {
        View vsController = findViewById(R.id.vs_back_controller);
        // A ViewStub leaves the hierarchy once inflated, so findViewById returns null on later
        // calls and the else branch reuses the inflated backController.
        if (vsController != null) {
            backController = ((ViewStub) vsController).inflate();

            transparentView = backController.findViewById(R.id.transparent_view);
            transparentView.setOnClickListener(this);

            startButton = backController.findViewById(R.id.tv_start_btn);
            playTimeView = backController.findViewById(R.id.tv_play_time);
            durationView = backController.findViewById(R.id.tv_duration);
            playSetView = backController.findViewById(R.id.tv_play_set);
            seekBar = backController.findViewById(R.id.seekbar);
        } else {
            backController.setVisibility(View.VISIBLE);
        }
        currentController = backController;
        // Both controllers contain views with these same ids, so these shared fields are
        // re-pointed each time a controller becomes current; click handlers are rebound below for
        // the same reason.
        streamSwitcherView = backController.findViewById(R.id.ll_stream_type);
        streamNameView = backController.findViewById(R.id.tv_stream_name);
        streamSwitcherIconView = backController.findViewById(R.id.itv_stream_switcher_icon);
        orientationSwitcherView = backController.findViewById(R.id.itv_orientation_switcher);

        if (liveController != null) {
            liveController.setVisibility(View.GONE);
        }
        bindBackControllerListeners();
    }

    /**
     * Only toggles visibility; no-op if the cover view was not found in the layout.
     */
    public void setVideoCoverVisibility(boolean coverVisibility) {
        if (coverView != null) {
            if (coverVisibility) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs startButton, playSetView and seekBar from initBackController, so it must run after
     * that inflation.
     */
    private void bindBackControllerListeners() {
        startButton.setOnClickListener(this);
        playSetView.setOnClickListener(this);
        // 试看时禁止拖动
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the seek bar cannot be dragged while a
                // try-watch limit is set; with -1 the touch goes on to the normal handling.
                return trySeeDuration != -1;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        bindStreamSwitcherListeners();
    }

    /**
     * Mirrors seek bar movement into the time label, enforces the try-watch limit, and hands the
     * final drag position to the player.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @SuppressLint("DefaultLocale")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playTimeView != null) {
                formatTime(playTimeView, progress);
            }
            // Checked for every progress change, including those set from onPlayEvent, so normal
            // playback reaching the limit also stops the video and fires onPlaySeek.
            if (trySeeDuration != -1) {
                if (progress >= trySeeDuration) {
                    resetPlayerUi();
                    if (playerListener != null) {
                        playerListener.onPlaySeek();
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
            // Cancels the pending auto-hide so the controls stay up for the whole drag.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (player != null) {
                // The seek bar range is whatever onPlayEvent last set as max, so its progress is
                // passed straight to the player as the target.
                player.seek(seekBar.getProgress());
            }
            userSeeking = false;
            // Stamping the time makes the next progress event within 500 ms be ignored, so the bar
            // does not jump back to the pre-seek position.
            lastProgressTime = System.currentTimeMillis();
            showControllerTemporarily();
        }
    }

    /**
     * Stops the player and returns the UI to its idle look: time 00:00, bar at 0, cover shown; in
     * on-demand mode the back controller is also shown.
     */
    private void resetPlayerUi() {
        stopPlayback();
        paused = true;
        if (playTimeView != null) {
            playTimeView.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        if (playerType == PLAYER_TYPE_VOD) {
            backController.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates the live controller once, sizing the chat list to a third of screen height and half
     * its width and wiring it to danmakuMessages; later calls reshow it and refresh the list.
     * danmakuMessages must already exist, which setPlayerType ensures before calling this.
     */
    private void initLiveController() {
        View vsLiveController = findViewById(R.id.vs_live_controller);
        if (vsLiveController != null) {
            View controllerView = ((ViewStub) vsLiveController).inflate();

            liveController = controllerView.findViewById(R.id.live_player_controller);
            onlineNumView = controllerView.findViewById(R.id.tv_online_numb);
            publishLayout = controllerView.findViewById(R.id.rl_publish);
            publishTextView = controllerView.findViewById(R.id.tv_publish);
            sendButton = controllerView.findViewById(R.id.itv_send);
            danmakuLayout = controllerView.findViewById(R.id.rl_danmaku);
            danmakuSwitchView = controllerView.findViewById(R.id.itv_danmaku_enabled);
            danmakuListView = controllerView.findViewById(R.id.lv_danmaku);
            ViewGroup.LayoutParams layoutParams = danmakuListView.getLayoutParams();
            // Example: on a 1920 by 1080 screen the list gets 640 px height and 540 px width.
            layoutParams.height = ScreenUtils.getScreenHeight(getContext()) / 3;
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) / 2;
            danmakuListView.setLayoutParams(layoutParams);
            danmakuListView.setAdapter(new DanmakuListAdapter(getContext(), danmakuMessages, R.layout.live_danmaku_item_layout));
        } else {
            // The adapter is a DanmakuListAdapter created in the branch above, so this cast holds
            // after the first inflation.
            liveController.setVisibility(View.VISIBLE);
            ((DanmakuListAdapter) danmakuListView.getAdapter()).notifyDataSetChanged();
        }
        // Also hides the center play button, since live mode is started by the caller instead.
        currentController = liveController;
        streamSwitcherView = liveController.findViewById(R.id.ll_stream_type);
        streamNameView = liveController.findViewById(R.id.tv_stream_name);
        streamSwitcherIconView = liveController.findViewById(R.id.itv_stream_switcher_icon);
        orientationSwitcherView = liveController.findViewById(R.id.itv_orientation_switcher);

        centerPlayView.setVisibility(GONE);

        bindLiveControllerListeners();
    }

    public void setPlayerVideoControllerVisibilty(boolean controllerVisibilty) {
        if (backController == null) {
            return;
        }
        if (controllerVisibilty) {
            backController.setVisibility(View.VISIBLE);
        } else {
            backController.setVisibility(View.GONE);
        }
    }

    public void setPlayerLiveControllerVisibilty(boolean controllerVisibilty) {
        if (liveController == null) {
            return;
        }
        if (controllerVisibilty) {
            liveController.setVisibility(View.VISIBLE);
        } else {
            liveController.setVisibility(View.GONE);
        }
    }

    /**
     * After this, the next setPlayerType call treats the mode as changed and re-runs the
     * controller setup.
     */
    public void resetPlayerType() {
        playerType = -1;
    }

    private void bindLiveControllerListeners() {
        publishLayout.setOnClickListener(this);
        danmakuLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        bindStreamSwitcherListeners();
    }

    private void bindStreamSwitcherListeners() {
        orientationSwitcherView.setOnClickListener(this);
        streamSwitcherView.setOnClickListener(this);
    }

    /**
     * Inflates the error layout lazily and reshows it afterwards. Callers set the message and
     * retry text right after, so errorMsgView and tryAgainView are valid once this returns.
     */
    private void showErrorLayout() {
        if (errorLayout == null) {
            errorLayout = ((ViewStub) findViewById(R.id.vs_play_error_layout)).inflate();
            errorMsgView = errorLayout.findViewById(R.id.tv_error_msg);
            tryAgainView = errorLayout.findViewById(R.id.tv_try_again);
            fullScreenBackView = errorLayout.findViewById(R.id.itv_full_screen_back);
            tryAgainView.setOnClickListener(this);
            fullScreenBackView.setOnClickListener(this);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }

        // The back button inside the error layout is only needed in full screen, where the normal
        // title back button may be hidden.
        if (isFullScreen()) {
            fullScreenBackView.setVisibility(View.VISIBLE);
        } else {
            fullScreenBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids share one action: tapping the root or the transparent overlay toggles the
        // controls, and both back buttons and the orientation switcher flip full screen.
        switch (v.getId()) {
            case R.id.rl_video_root_layout:
            case R.id.transparent_view:
                toggleControllerVisibility();
                break;
            case R.id.iv_center_play:
                onCenterPlayClick();
                break;
            case R.id.tv_start_btn:
                showControllerTemporarily();
                onCenterPlayClick();
                break;
            case R.id.itv_full_screen_title_back:
            case R.id.itv_full_screen_back:
                onFullScreenToggle();
                break;
            case R.id.tv_play_set:
                togglePlaySetList();
                break;

            case R.id.rl_publish:
                showFullScreenEditor();
                break;
            case R.id.rl_danmaku:
                showControllerTemporarily();
                toggleDanmakuList();
                break;
            case R.id.itv_send:
            case R.id.itv_send_full:
                sendDanmaku();
                break;
            case R.id.tv_try_again:
                onTryAgainClick();
                break;
            case R.id.itv_orientation_switcher:
                showControllerTemporarily();
                onFullScreenToggle();
                break;
            case R.id.ll_stream_type:
                toggleStreamTypeList();
                break;
            default:
                break;
        }
    }

    /**
     * On WiFi it plays or pauses at once. On mobile it plays only while the error text equals the
     * not-WiFi warning, which means the user saw that warning and chose to continue. In every
     * other case it re-checks the network, which redraws the error layout.
     */
    private void onTryAgainClick() {
        if (wifiConnected) {
            togglePlayPause();
        } else if (networkConnected && getResources().getString(R.string.warning_conn_not_wifi).equals(errorMsgView.getText().toString())) {
            togglePlayPause();
        } else {
            checkNetworkType();
        }
    }

    /**
     * With a started stream it toggles pause and resume; otherwise it starts the current source. A
     * failed start leaves paused true.
     */
    private void togglePlayPause() {
        if (playing) {
            showLoading();
            if (paused) {
                player.resume();
                onPlaying();
                paused = false;
            } else {
                player.pause();
                onPaused();
                paused = true;
            }
        } else {
            if (startPlayUrl()) {
                onPlaying();
                paused = false;
            } else {
                paused = true;
                if (playerListener != null) {
                    if (playerListener.isAutoSwitchPending()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inflates the editor on first use, then focuses it and opens the soft keyboard.
     */
    private void showFullScreenEditor() {
        if (fullScreenEditorView == null) {
            initFullScreenEditor();
        }
        fullScreenEditor.requestFocus();
        ScreenUtils.showSoftInput(fullScreenEditor);
    }

    /**
     * The editor's text is echoed into publishTextView as it changes, so the inline preview
     * matches what will be sent.
     */
    private void initFullScreenEditor() {
        fullScreenEditorView = ((ViewStub) findViewById(R.id.vs_full_screen_editor)).inflate();
        fullScreenEditor = fullScreenEditorView.findViewById(R.id.et_publish_full);
        fullScreenSendView = fullScreenEditorView.findViewById(R.id.itv_send_full);
        fullScreenSendView.setOnClickListener(this);
        fullScreenEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (publishTextView != null) {
                    publishTextView.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims the text and rejects an empty result with a toast; sending is delegated to
     * danmakuSendListener, which receives the editor itself.
     */
    private void sendDanmaku() {
        if (fullScreenEditor != null) {
            String content = fullScreenEditor.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), "发送内容不允许为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (danmakuSendListener != null) {
                danmakuSendListener.onSendDanmaku(fullScreenEditor, content);
            }
        }
    }

    /**
     * The switch icon and the chat list are mutually exclusive: showing one hides the other.
     */
    private void toggleDanmakuList() {
        if (danmakuSwitchView != null) {
            if (danmakuSwitchView.getVisibility() == View.VISIBLE) {
                danmakuSwitchView.setVisibility(GONE);
                if (danmakuListView != null) {
                    danmakuListView.setVisibility(VISIBLE);
                }
            } else {
                danmakuSwitchView.setVisibility(View.VISIBLE);
                if (danmakuListView != null) {
                    danmakuListView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * On-demand mode hides visible controls only while playing unpaused and shows hidden ones with
     * the auto-hide countdown. Live mode in full screen toggles the title; outside full screen it
     * keeps the title hidden and the live controller shown. Hiding also hides the navigation bar,
     * which assumes getContext() is an Activity.
     */
    private void toggleControllerVisibility() {
        if (playerType == PLAYER_TYPE_VOD && currentController != null) {
            if (currentController.getVisibility() == View.VISIBLE) {
                if (isPlayingNotPaused()) {
                    handler.removeCallbacksAndMessages(null);
                    currentController.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    if (streamTypeLayout != null) {
                        streamTypeLayout.setVisibility(View.INVISIBLE);
                    }
                    if (playSetLayout != null) {
                        playSetLayout.setVisibility(View.INVISIBLE);
                    }
                    // 隐藏虚拟按键
                    ScreenUtils.hideNavigationBar((Activity) getContext());
                }
            } else {
                showControllerTemporarily();
            }
        } else if (playerType == PLAYER_TYPE_LIVE && titleLayout != null) {// 直播单击屏幕状态切换时，进入全屏后的时间显示和视频标题
            if (fullScreen) {// 全屏情况，切换时间显示和视频标题，在全屏状态下进行显示
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacksAndMessages(null);
                    titleLayout.setVisibility(View.GONE);
                    // 隐藏虚拟按键
                    ScreenUtils.hideNavigationBar((Activity) getContext());
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            } else {// 不是全屏情况，隐藏视频标题，显示直播控制栏
                titleLayout.setVisibility(View.GONE);
                if (liveController != null) {
                    liveController.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the current controller and, in full screen only, the title, then restarts the 6000 ms
     * auto-hide. In on-demand mode the controller is shown only when sources exist.
     */
    private void showControllerTemporarily() {
        if (currentController != null) {
            handler.removeCallbacksAndMessages(null);
            if (playerType == PLAYER_TYPE_VOD) {
                if (videoSources != null && videoSources.size() > 0) {
                    currentController.setVisibility(View.VISIBLE);
                }
            } else if (playerType == PLAYER_TYPE_LIVE) {
                currentController.setVisibility(View.VISIBLE);
            }
            if (isFullScreen()) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // Preceded by removeCallbacksAndMessages, so only one hide task is ever pending.
            handler.postDelayed(hideControllerRunnable, HIDE_DELAY_MILLIS);
        }
    }

    /**
     * Toasts when no episodes are loaded, does nothing for a single episode, and otherwise toggles
     * the episode list, closing the stream list first. Closing restarts the auto-hide; opening
     * cancels it.
     */
    private void togglePlaySetList() {
        if (videoSets.size() == 0) {
            Toast.makeText(getContext(), "尚无获取到选集", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoSets.size() == 1) {
            return;
        }
        if (playSetLayout != null) {
            if (playSetLayout.getVisibility() == View.VISIBLE) {
                playSetLayout.setVisibility(View.GONE);
                showControllerTemporarily();
            } else {
                handler.removeCallbacksAndMessages(null);
                if (streamTypeLayout != null) {
                    if (streamTypeLayout.getVisibility() == View.VISIBLE) {
                        streamTypeLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (playSetLayout.getVisibility() == View.INVISIBLE) {
                    playSetLayout.measure(0, 0);
                    // Right margin centers the list over the episode button, which sits left of
                    // the orientation and stream buttons. Example: widths 40, 60, button 50, list
                    // 120 give 40 + 60 + (50 - 120) / 2 = 65; negative results are clamped to 0.
                    int margin = orientationSwitcherView.getWidth() + streamSwitcherView.getWidth() + (playSetView.getWidth() - playSetLayout.getWidth()) / 2;
                    if (margin <= 0) {
                        margin = 0;
                    }
                    LayoutParams layoutParams = (LayoutParams) playSetLayout.getLayoutParams();
                    layoutParams.rightMargin = margin;
                    playSetLayout.setLayoutParams(layoutParams);
                }
                playSetLayout.setVisibility(View.VISIBLE);
                playSetLayout.bringToFront();
            }
        }
    }

    /**
     * Toasts when no sources are loaded; otherwise toggles the stream list, closing the episode
     * list first. With fewer than two sources there is nothing to switch to, so the list is not
     * opened.
     */
    private void toggleStreamTypeList() {
        if (videoSources.size() == 0) {
            Toast.makeText(getContext(), "尚无获取到视频源", Toast.LENGTH_SHORT).show();
            return;
        }
        if (streamTypeLayout != null) {
            if (streamTypeLayout.getVisibility() == View.VISIBLE) {
                streamTypeLayout.setVisibility(View.INVISIBLE);
                showControllerTemporarily();
            } else {
                handler.removeCallbacksAndMessages(null);
                if (playSetLayout != null) {
                    if (playSetLayout.getVisibility() == View.VISIBLE) {
                        playSetLayout.setVisibility(View.GONE);
                    }
                }
                if (videoSources != null && videoSources.size() >= 2) {
                    if (streamTypeLayout.getVisibility() == View.INVISIBLE) {
                        streamTypeLayout.measure(0, 0);
                        // Centers the list over the stream button. Example: orientation width 40,
                        // button 60, list 100 give 40 + (60 - 100) / 2 = 20; clamped to 0 if
                        // negative.
                        int margin = orientationSwitcherView.getWidth() + (streamSwitcherView.getWidth() - streamTypeLayout.getWidth()) / 2;
                        if (margin <= 0) {
                            margin = 0;
                        }
                        LayoutParams layoutParams = (LayoutParams) streamTypeLayout.getLayoutParams();
                        layoutParams.rightMargin = margin;
                        streamTypeLayout.setLayoutParams(layoutParams);
                    }
                    streamTypeLayout.setVisibility(View.VISIBLE);
                    streamTypeLayout.bringToFront();
                }
            }
        }
    }

    /**
     * 0 means inline and any other value means full screen; it sets fullScreen and swaps the
     * title, back buttons and switcher label. Full screen attaches the keyboard listener and
     * leaving detaches it. Throws if no controller has been set up, because
     * orientationSwitcherView is still null.
     */
    private void setRenderRotationIcon(int renderRotaion) {
        if (orientationSwitcherView == null) {
            throw new RuntimeException("请先调用 initVideoPlayer(int playType) 方法");
        }
        if (renderRotaion == 0) {
            fullScreen = false;
            if (fullScreenBackView != null) {
                fullScreenBackView.setVisibility(View.GONE);
            }
            titleLayout.setVisibility(View.GONE);
            fullScreenTitleBackView.setVisibility(View.GONE);
            videoTitleView.setVisibility(View.GONE);
            orientationSwitcherView.setText(getContext().getString(R.string.live_video_full_screen));
            orientationSwitcherView.setVisibility(View.VISIBLE);
            if (publishLayout != null) {
                publishLayout.setVisibility(INVISIBLE);
            }
            if (danmakuLayout != null) {
                danmakuLayout.setVisibility(INVISIBLE);
            }
            if (danmakuListView != null) {
                danmakuListView.setVisibility(GONE);
            }
            // 停止检查键盘
            if (orientationHelper != null) {
                orientationHelper.unregisterLayoutListener();
            }
        } else {
            fullScreen = true;
            if (fullScreenBackView != null) {
                fullScreenBackView.setVisibility(View.VISIBLE);
            }
            titleLayout.setVisibility(View.VISIBLE);
            fullScreenTitleBackView.setVisibility(View.VISIBLE);
            videoTitleView.setVisibility(View.VISIBLE);
            orientationSwitcherView.setText(getContext().getString(R.string.live_video_small_screen));
            if (publishLayout != null) {
                publishLayout.setVisibility(INVISIBLE);
            }
            if (danmakuLayout != null) {
                danmakuLayout.setVisibility(INVISIBLE);
            }
            // In live full screen, the chat list reappears only if the user left it open, which
            // shows as the switch icon being hidden.
            if (playerType == PLAYER_TYPE_LIVE) {
                if (isFullScreen() && danmakuSwitchView != null && danmakuSwitchView.getVisibility() != View.VISIBLE) {
                    if (danmakuListView != null) {
                        danmakuListView.setVisibility(VISIBLE);
                    }
                }
            }
            // Created once and reused; release clears it.
            if (orientationHelper == null) {
                orientationHelper = new FullScreenKeyboardListener();
            }
            // 开始检查键盘
            orientationHelper.attach(this, this);
        }
    }

    /**
     * Shared UI update for every pause path: button label back to play, loading hidden, back
     * controller shown in on-demand mode, and onPlayStop sent.
     */
    private void onPaused() {
        if (startButton != null) {
            startButton.setText(getContext().getString(R.string.live_video_play));
        }
        if (playerType == PLAYER_TYPE_VOD) {
            backController.setVisibility(View.VISIBLE);
        }
        hideLoading();
        if (playerListener != null) {
            playerListener.onPlayStop();
        }
    }

    /**
     * Shared UI update for every start or resume path: hides cover, center play button and any
     * error layout, then sends onPlayStart.
     */
    private void onPlaying() {
        if (startButton != null) {
            startButton.setText(getContext().getString(R.string.live_video_stop));
        }
        coverView.setVisibility(View.GONE);
        centerPlayView.setVisibility(View.GONE);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        if (playerListener != null) {
            playerListener.onPlayStart();
        }
    }

    public void setErrorLayoutVisibilty(boolean errorLayoutVisibilty) {
        if (errorLayoutVisibilty) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the URL and play type through getPlayUrl and starts the player, returning false
     * with a toast for any failure. Only on success are the spinner shown and playing set, so
     * callers can trust playing after a true result.
     */
    private boolean startPlayUrl() {
        if (currentSourceIndex == -1) {
            Toast.makeText(getContext(), "无可用视频源", Toast.LENGTH_SHORT).show();
            return false;
        }
        String playUrl = getPlayUrl();
        if (playUrl == null) {
            return false;
        }

        // The listener is attached for each start because stopPlayback and release detach it.
        player.setPlayListener(this);
        int ret = player.startPlay(playUrl, playType); //result返回值：0 success;  -1 empty url; -2 invalid url; -3 invalid playType;
        if (startButton != null) {
            if (ret == 0) {
                startButton.setText(getContext().getString(R.string.live_video_stop));
            } else {
                startButton.setText(getContext().getString(R.string.live_video_play));
            }
        }
        if (ret != 0) {
            switch (ret) {
                case -1:
                    Toast.makeText(getContext().getApplicationContext(), "播放地址为空", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getContext().getApplicationContext(), "无效的播放地址", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(getContext().getApplicationContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
        showLoading();
        playing = true;
        return true;
    }

    /**
     * Marks the stream as not started and detaches the listener before stopping, so late player
     * events do not reach onPlayEvent.
     */
    public void stopPlayback() {
        playing = false;
        if (startButton != null) {
            startButton.setText(getContext().getString(R.string.live_video_play));
        }
        hideLoading();
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    /**
     * The loading image's drawable must be an AnimationDrawable, or the cast fails.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingView.getDrawable()).start();
        }

    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getDrawable()).stop();
        }
    }

    private String getPlayUrl() {
        String url = null;
        if (currentSourceIndex < 0 || currentSourceIndex >= videoSources.size()) {
            return null;
        }
        url = videoSources.get(currentSourceIndex).url;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "播放地址为空!", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (playerType == PLAYER_TYPE_VOD) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.endsWith(".flv")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (url.endsWith(".m3u8")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (url.toLowerCase().endsWith(".mp4")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    Toast.makeText(getContext(), "播放地址不合法,不支持的视频类型!", Toast.LENGTH_SHORT).show();
                    return null;
                }
            } else {
                Toast.makeText(getContext(), "播放地址不合法,不支持的视频类型!", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (playerType == PLAYER_TYPE_LIVE) {
            if (url.startsWith("rtmp://")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else {
                Toast.makeText(getContext(), "播放地址不合法,不支持的视频类型!", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            Toast.makeText(getContext(), "播放地址不合法,不支持的视频类型!", Toast.LENGTH_SHORT).show();
            return null;
        }
        return url;
    }

    /**
     * Restarts the current source after a stream or episode switch, on WiFi only; elsewhere it
     * just marks paused, and checkNetworkType has already shown the warning. seekToStart false
     * keeps the position: needSeekOnResume makes PLAY_EVT_PLAY_BEGIN seek back to the bar's
     * progress.
     */
    private void checkNetworkAndPlay(boolean seekToStart) {
        if (playing) {
            // Stopping also clears playing, so the startPlayUrl below begins a fresh stream rather
            // than resuming.
            stopPlayback();//先将播放进度归零

            // 判断如果不是wifi环境则不显示视频
            if (checkNetworkType() != NetworkUtil.NetworkType.IS_WIFI) {
                paused = true;
            } else {// 是wifi环境播放视频
                if (startPlayUrl()) {
                    // An episode change passes true so playback starts from zero; a stream change
                    // passes false so it continues where the bar stands.
                    needSeekOnResume = !seekToStart;
                    if (paused) {
                        if (playerView != null) {
                            showLoading();
                            playerView.onResume();
                        }
                    }
                    paused = false;
                    onPlaying();
                } else {
                    paused = true;
                    coverView.setVisibility(View.VISIBLE);
                    if (playerType == PLAYER_TYPE_VOD) {
                        backController.setVisibility(View.VISIBLE);
                    }
                    if (playerListener != null) {
                        playerListener.onPlayPause();
                    }
                }
            }
        } else {
            // 判断如果不是wifi环境则不显示视频
            if (checkNetworkType() != NetworkUtil.NetworkType.IS_WIFI) {
                paused = true;
            } else {
                if (startPlayUrl()) {
                    paused = false;
                    onPlaying();
                } else {
                    paused = true;
                }
            }
        }
    }

    /**
     * Loading shows the spinner; begin hides it and may restore the saved position; progress
     * updates the bar and time at most every 500 ms and skips the rest. End resets the UI and
     * advances to the next episode if one exists. Disconnect stops playback and shows the retry
     * screen unless the listener reports a pending automatic switch. Negative event codes are also
     * toasted.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
            if (playerListener != null) {
                playerListener.onPlayLoading();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
            if (needSeekOnResume) { // 从离开屏幕时恢复，主要应对seek时的进度存储
                if (playerType == PLAYER_TYPE_VOD) {// 只有点播视频需要恢复时间
                    int resumePos = -1;
                    if (seekBar != null) {
                        resumePos = seekBar.getProgress();
                    }
                    // Zero is skipped, so a video at its start is not sent a needless seek.
                    if (resumePos != -1 && resumePos != 0) {
                        player.seek(seekBar.getProgress());
                    }
                }
                needSeekOnResume = false;
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS && !userSeeking) {
            long now = System.currentTimeMillis();
            // Example: events at 1000 ms and 1300 ms apart by 300 ms, so the second is dropped;
            // the next one at or after 1500 ms is applied.
            if (Math.abs(now - lastProgressTime) < 500) {// 时间间隔过短，避免频繁更新
                return;
            }
            lastProgressTime = now;
            int progressMillis = param.getInt("EVT_PLAY_PROGRESS");// 播放进度
            int durationMillis = param.getInt("EVT_PLAY_DURATION");// 视频总长度
            if (seekBar != null) {
                seekBar.setProgress(progressMillis);
                seekBar.setMax(durationMillis);
            }
            if (playTimeView != null && durationView != null) {
                formatTime(playTimeView, progressMillis);
                formatTime(durationView, durationMillis);
            }
            return;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            resetPlayerUi();
            // Example: with 3 episodes and index 1, episode 2 starts next; at index 2 nothing
            // further plays.
            if (currentSetIndex < videoSets.size() - 1) {
                playVideoSet(currentSetIndex + 1, videoSets);
            }
            if (playerListener != null) {
                playerListener.onPlayEnd();
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            boolean loaded = false;
            if (playerListener != null) {
                // Asked before stopping; when the host is about to switch sources itself, the
                // error screen is skipped but paused and needSeekOnResume are still set for the
                // next start.
                loaded = playerListener.isAutoSwitchPending();
            }
            stopPlayback();
            paused = true;
            needSeekOnResume = true;
            if (loaded) {
                return;
            }
            //显示错误页面
            showErrorLayout();
            errorMsgView.setText(R.string.no_network);
            tryAgainView.setText(getResources().getString(R.string.live_video_play) + "点此重试");
        }
        // EVT_MSG is read for every event that reaches here, but shown only for error codes below
        // zero.
        String msg = param.getString(TXLiveConstants.EVT_MSG);
        //错误还是要明确的报一下
        if (event < 0) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(Bundle param) {
    }

    @Override
    public void onKeyboardChanged(boolean active, int keyboardHeight, int navigationBarHeight) {
    }

    public void setDuration(String duration) {
        if (playTimeView != null && durationView != null) {
            durationView.setText(duration);
        }
    }

    /**
     * Splits its argument into hours, minutes and seconds. Example: 3725 gives 01:02:05, while 125
     * stays under an hour and gives 02:05.
     */
    @SuppressLint("DefaultLocale")
    private void formatTime(TextView playTimeView, int seconds) {
        if (seconds / 3600 > 0) {// 视频时长不少于1小时
            playTimeView.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 3600 % 60));
        } else {
            playTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    /**
     * Registration errors are only printed, so a failed registration leaves the view without
     * network updates.
     */
    public void registerNetworkReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that exception is caught here, so
     * calling this twice is harmless.
     */
    public void unregisterNetworkReceiver() {
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal from the window is treated as the end of life, so a view later re-attached has no
     * phone or network listeners.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * @param playType 直播或点播类型
     */
    public void setPlayerType(int playType) {
        // Clears leftover overlays and ends any current stream, then switches controllers only
        // when the mode actually changes. Live mode always gets an empty chat list, even if it was
        // already active. Finally it shows the controls and registers the network receiver. Values
        // other than the two type constants throw.
        resetViewsBeforeInit();
        if (playing) {
            onStopped();
        }
        if (playType == PLAYER_TYPE_LIVE) {
            // The list object is kept across calls because the chat adapter holds a reference to
            // it; clearing in place keeps that link.
            if (danmakuMessages == null) {
                danmakuMessages = new ArrayList<>();
            } else {
                danmakuMessages.clear();
            }
            // Mode unchanged means the existing controller is reused and nothing is re-inflated.
            if (this.playerType != PLAYER_TYPE_LIVE) {
                this.playerType = PLAYER_TYPE_LIVE;

                initLiveController();
                if (liveController != null) {
                    liveController.setVisibility(View.VISIBLE);
                }
                if (backController != null) {
                    backController.setVisibility(View.GONE);
                }
            }
        } else if (playType == PLAYER_TYPE_VOD) {
            if (this.playerType != PLAYER_TYPE_VOD) {
                this.playerType = PLAYER_TYPE_VOD;

                initBackController();
                if (liveController != null) {
                    liveController.setVisibility(View.GONE);
                }
                if (backController != null) {
                    backController.setVisibility(View.VISIBLE);
                }
            }
        } else {
            throw new RuntimeException("不支持的视频格式");
        }
        // Done after the mode is set, because showControllerTemporarily branches on playerType.
        showControllerTemporarily();
        registerNetworkReceiver();
    }

    /**
     * Differs from resetPlayState by showing the current controller and leaving sources and seek
     * position untouched.
     */
    private void resetViewsBeforeInit() {
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
        if (currentController != null) {
            currentController.setVisibility(VISIBLE);
        }
        if (playSetLayout != null) {
            playSetLayout.setVisibility(GONE);
        }
        if (streamTypeLayout != null) {
            streamTypeLayout.setVisibility(INVISIBLE);
        }
        if (fullScreenEditorView != null) {
            fullScreenEditorView.setVisibility(GONE);
        }
        hideLoading();
    }

    /**
     * Drops all sources and zeroes the seek bar, including its max, and hides every overlay; the
     * stream itself is not stopped here.
     */
    public void resetPlayState() {
        if (videoSources != null && videoSources.size() > 0) {
            videoSources.clear();
        }
        if (playTimeView != null) {
            playTimeView.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setMax(0);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
        if (playSetLayout != null) {
            playSetLayout.setVisibility(GONE);
        }
        if (streamTypeLayout != null) {
            streamTypeLayout.setVisibility(View.INVISIBLE);
        }
        if (fullScreenEditorView != null) {
            fullScreenEditorView.setVisibility(GONE);
        }
        hideLoading();
    }

    /**
     * Selects the first entry with a non-empty URL. Example: titles A with empty URL and B with a
     * URL give index 1, stream name B, and A in the top row of the picker. If no entry qualifies,
     * the index stays -1, the list is emptied and the switcher is disabled. Requires a controller,
     * or it throws.
     */
    private void setVideoSource(List<VideoSource> list) {
        if (list == null) {
            return;
        }
        if (streamNameView == null) {
            throw new RuntimeException("请先调用 initVideoPlayer(int playType) 方法");
        }
        // Reset before scanning so a list without usable URLs leaves the -1 marker that
        // startPlayUrl checks.
        this.currentSourceIndex = -1;
        streamNameView.setText(" -- ");
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).url)) {
                    this.currentSourceIndex = i;
                    streamNameView.setText(list.get(i).title);
                    break;
                }
            }
        }
        needSeekOnResume = false;
        videoSources.clear();

        // currentSourceIndex == -1 说明没有可用的视频源
        if (currentSourceIndex != -1) {
            videoSources.addAll(list);
            streamSwitcherView.setClickable(true);
            if (streamTypeLayout == null) {// streamTypeLayout 是一次性初始化
                streamTypeLayout = ((ViewStub) findViewById(R.id.vs_stream_type_layout)).inflate();
            }
            RelativeLayout topLayout = streamTypeLayout.findViewById(R.id.ll_stream_type_top_layout);
            streamNameTopView = topLayout.findViewById(R.id.tv_stream_name_top);
            // The picker shows only the other of the first two sources; a selected index of 2 or
            // more leaves its label unchanged.
            if (videoSources != null && videoSources.size() >= 2) {
                if (currentSourceIndex == 0) {
                    streamNameTopView.setText(videoSources.get(1).title);
                } else if (currentSourceIndex == 1) {
                    streamNameTopView.setText(videoSources.get(0).title);
                }
            }
            // Tapping the top row swaps between indexes 0 and 1 and restarts the stream from the
            // current position through checkNetworkAndPlay(false).
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streamTypeLayout != null) {
                        streamTypeLayout.setVisibility(GONE);
                    }
                    if (currentSourceIndex == 0) {
                        currentSourceIndex = 1;
                        streamNameView.setText(videoSources.get(1).title);
                        streamNameTopView.setText(videoSources.get(0).title);
                    } else if (currentSourceIndex == 1) {
                        currentSourceIndex = 0;
                        streamNameView.setText(videoSources.get(0).title);
                        streamNameTopView.setText(videoSources.get(1).title);
                    }
                    showControllerTemporarily();
                    checkNetworkAndPlay(false);
                }
            });
            streamTypeLayout.setVisibility(View.INVISIBLE);
            if (list != null && list.size() == 1) {
                streamSwitcherIconView.setVisibility(GONE);
            } else {
                streamSwitcherIconView.setVisibility(View.VISIBLE);
            }
            requestLayout();
        } else {
            streamSwitcherView.setClickable(false);
        }
    }

    /**
     * Used for a plain source list; any earlier episodes are forgotten and the episode button is
     * hidden.
     */
    public void setVideoSourceList(List<VideoSource> list) {
        // 清空选集
        videoSets.clear();
        if (playSetView != null) {
            playSetView.setVisibility(GONE);
        }
        setVideoSource(list);
    }

    /**
     * Finds the first episode with a usable URL and loads its sources, then keeps the whole list
     * and builds the episode picker when there are at least two. A null or empty list, or one
     * where no episode has a URL, hides the episode button and returns.
     */
    public void setVideoSetList(List<VideoSet> videoSets) {
        if (videoSets == null || videoSets.size() == 0) {
            if (playSetView != null) {
                playSetView.setVisibility(GONE);
            }
            return;
        }
        if (playSetView == null) {
            throw new RuntimeException("请先调用 initVideoPlayer(int playType) 方法");
        }
        // 判断videoSets是否所有的视频源都是空的,当全部视频源都是空时,则隐藏选集
        int i = 0;
        // i and j live outside their loops so they can be read afterwards. Example: episode 0 with
        // only empty URLs and episode 1 with a URL at 0: episode 0 ends with j equal to its size
        // and continues, episode 1 loads and breaks with i at 1.
        for (i = 0; i < videoSets.size(); i++) {
            VideoSet videoSet = videoSets.get(i);
            if (videoSet.videoList != null) {
                int j = 0;
                for (j = 0; j < videoSet.videoList.size(); j++) {
                    if (!TextUtils.isEmpty(videoSet.videoList.get(j).url)) {
                        setVideoSource(videoSet.videoList);
                        currentSetIndex = i;
                        break;
                    }
                }
                // The inner loop ran to the end without a usable URL, so the outer loop tries the
                // next episode.
                if (j == videoSet.videoList.size()) {
                    continue;
                }
                break;
            }
        }
        // i reaching the size means no episode had a usable URL, and the previous episode list is
        // kept.
        if (i == videoSets.size()) {// 说明没有一个源可用
            if (playSetView != null) {
                playSetView.setVisibility(GONE);
            }
            return;
        }

        this.videoSets.clear();
        this.videoSets.addAll(videoSets);
        if (playSetView != null) {
            if (videoSets.size() == 1) {
                playSetView.setVisibility(GONE);
                return;
            } else {
                playSetView.setVisibility(View.VISIBLE);
                if (playSetLayout == null) {
                    playSetLayout = ((ViewStub) findViewById(R.id.vs_play_set_layout)).inflate();
                }
                ListView listView = playSetLayout.findViewById(R.id.list_data);
                // Highlights the row at currentSetIndex in the accent color and the rest in white;
                // every row but the last gets a divider.
                final ViewHolderListAdapter<VideoSet> adapter = new ViewHolderListAdapter<VideoSet>(getContext(), videoSets, R.layout.list_pop_item_layout) {
                    @Override
                    protected void bindItem(ViewHolder holder, VideoSet data) {
                        holder.setText(R.id.tv_title, data.title);
                        if (currentSetIndex == holder.getPosition()) {
                            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(RTMPVideoLayout.this.getContext(), R.color.color_fd9317));
                        } else {
                            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(RTMPVideoLayout.this.getContext(), R.color.white));
                        }
                        if (holder.getPosition() != videoSets.size() - 1) {
                            holder.setVisibility(R.id.view_split, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.view_split, View.GONE);
                        }
                    }
                };
                listView.setAdapter(adapter);
                // The refresh happens before playVideoSet updates currentSetIndex, so the
                // highlight shows the old episode until the list redraws again.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        adapter.notifyDataSetChanged();// 刷新列表状态
                        playVideoSet(position, videoSets);
                    }
                });
                playSetLayout.setVisibility(View.INVISIBLE);
                requestLayout();
            }
        }

    }

    /**
     * Hides the picker, ignores a repeat of the current episode, then loads the episode's sources
     * and restarts from the beginning.
     */
    private void playVideoSet(int index, List<VideoSet> videoSets) {
        if (playSetLayout != null) {
            playSetLayout.setVisibility(GONE);
        }
        if (playSetView != null) {
            // 如果正在播放中点击同样的视频集不用重新加载该选集;
            // 如果正在播放中点击不同的视频集则加载新的视频;
            // 页面未加载播放过选集,直接加载该选集
            if (index == currentSetIndex) {
                return;
            }
        }
        currentSetIndex = index;
        setVideoSource(videoSets.get(index).videoList);
        showControllerTemporarily();
        checkNetworkAndPlay(true);
    }

    /**
     * Plays or pauses only on WiFi; on other networks checkNetworkType shows the error layout, and
     * its retry button handles the rest.
     */
    public void onCenterPlayClick() {
        NetworkUtil.NetworkType networkType = checkNetworkType();
        if (networkType == NetworkUtil.NetworkType.IS_WIFI) {// wifi状态直接播放视频
            togglePlayPause();
        }
    }

    /**
     * Flips between inline and full screen by calling setRenderRotationIcon with 1 or 0, then
     * notifies renderRotationListener if one is set.
     */
    public void onFullScreenToggle() {
        if (!fullScreen) {
            setRenderRotationIcon(1);
            if (renderRotationListener != null) {
                renderRotationListener.onRenderRotationSmall();
            }
        } else {
            setRenderRotationIcon(0);
            if (renderRotationListener != null) {
                renderRotationListener.onRenderRotationFull();
            }
        }
    }

    /**
     * Pass -1 to remove the limit; any other value is compared with the seek bar progress.
     */
    public void setTrySeeDuration(int trySeeDuration) {
        this.trySeeDuration = trySeeDuration;
    }

    /**
     * @return 返回网络类型 NetworkType
     */
    private NetworkUtil.NetworkType checkNetworkType() {
        // Besides returning the type, this refreshes both connection flags and, when not on WiFi,
        // shows the error layout with a matching message, so every caller also changes the UI.
        NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(getContext());
        if (networkType == NetworkUtil.NetworkType.NO_CONNECTION) {
            showErrorLayout();
            errorMsgView.setText(R.string.no_network);
            tryAgainView.setText(getResources().getString(R.string.live_video_play) + "点此重试");
            networkConnected = false;
            wifiConnected = false;
        } else if (networkType == NetworkUtil.NetworkType.IS_MOBILE) {
            showErrorLayout();
            errorMsgView.setText(R.string.warning_conn_not_wifi);
            tryAgainView.setText(getResources().getString(R.string.live_video_play) + "继续播放");
            networkConnected = true;
            wifiConnected = false;
        } else {
            networkConnected = true;
            wifiConnected = true;
        }
        return networkType;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * True only between a successful start and the next pause or stop.
     */
    public boolean isPlayingNotPaused() {
        return playing && !paused;
    }

    public void setOnLineNumb(long number) {
        if (onlineNumView != null) {
            onlineNumView.setText(number + " 人在线");
        }
    }

    /**
     * Re-shows the cover before loading the image into it.
     */
    public void setCoverImg(String coverUrl) {
        if (coverView != null) {
            if (coverView.getVisibility() != VISIBLE)
                coverView.setVisibility(VISIBLE);
            ImageUtils.display(getContext(), coverView, coverUrl);
        }
    }


    /**
     * Only replaces the cover drawable; it does not change the cover's visibility.
     */
    public void showBlackCover() {
        if (coverView != null) {
            coverView.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public void setVideoTitle(String title) {
        if (videoTitleView != null) {
            videoTitleView.setText(title);
        }
    }

    public void setStreamSwitcherVisibility(int visibility) {
        if (streamSwitcherView != null) {
            streamSwitcherView.setVisibility(visibility);
        }
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Appends one message and scrolls to it. Ignored when the message is null, when live mode was
     * never selected, or before the live controller exists. Once more than 500 messages are held,
     * the removal targets the first size + 1 - 500 entries before appending.
     */
    public void addDanmaku(TIMMessage message) {
        if (message == null) {
            return;
        }
        if (danmakuMessages == null) {
            return;
        }
        if (danmakuListView == null) {
            return;
        }
        final int MAX_DANMAKU_SIZE = 500;
        if (danmakuMessages.size() > MAX_DANMAKU_SIZE) {// 预留空间
            danmakuMessages.removeAll(danmakuMessages.subList(0, danmakuMessages.size() + 1 - MAX_DANMAKU_SIZE));
        }
        danmakuMessages.add(message);
        ((DanmakuListAdapter) danmakuListView.getAdapter()).notifyDataSetChanged();
        danmakuListView.setSelection(danmakuMessages.size() - 1);
    }

    /**
     * Prepends earlier messages and scrolls to the newest. Each is inserted at index 0 in turn, so
     * the history order is reversed at the head. Nothing is added once 500 messages are held.
     */
    public void addDanmakuHistory(List<TIMMessage> messageHistory) {
        if (messageHistory == null || messageHistory.size() == 0) {
            return;
        }
        final int MAX_DANMAKU_SIZE = 500;
        if (this.danmakuMessages == null || danmakuMessages.size() >= MAX_DANMAKU_SIZE) {
            return;
        }
        if (danmakuListView == null) {
            return;
        }
        int dynamicSize = messageHistory.size();
        if (danmakuMessages.size() + messageHistory.size() > MAX_DANMAKU_SIZE) {
            dynamicSize = danmakuMessages.size() + messageHistory.size() - MAX_DANMAKU_SIZE;
        }
        for (int i = 0; i < dynamicSize; i++) {
            danmakuMessages.add(0, messageHistory.get(i));
        }
        ((DanmakuListAdapter) danmakuListView.getAdapter()).notifyDataSetChanged();
        danmakuListView.setSelection(danmakuMessages.size() - 1);
    }

    /**
     * Empties the shared list in place and refreshes the adapter; does nothing before live mode is
     * set up.
     */
    public void clearDanmaku() {
        if (this.danmakuMessages == null) {
            return;
        }
        if (danmakuListView == null) {
            return;
        }
        danmakuMessages.clear();
        ((DanmakuListAdapter) danmakuListView.getAdapter()).notifyDataSetChanged();
    }

    public TextView getIntroIconView() {
        return introIconView;
    }

    /**
     * Returns null outside live mode; in live mode it inflates the full-screen editor on first
     * use, so the host can read or clear the text.
     */
    public EditText getDanmakuEditor() {
        EditText danmakuEditText = null;
        if (playerType == PLAYER_TYPE_LIVE) {
            if (fullScreenEditorView == null) {
                initFullScreenEditor();
            }
            danmakuEditText = fullScreenEditor;
        }
        return danmakuEditText;
    }

    /**
     * Resumes only a started stream and only on WiFi; on other networks it returns early without
     * resuming the video view, and checkNetworkType has already shown the warning.
     */
    public void resume() {
        if (playing) {
            if (player != null) {
                NetworkUtil.NetworkType networkType = checkNetworkType();
                if (networkType != NetworkUtil.NetworkType.IS_WIFI) {// 不是在wifi环境下则不resume，不播放
                    return;
                }
                player.resume();
                onPlaying();
                paused = false;
            }
            if (playerView != null) {
                showLoading();
                playerView.onResume();
            }
        }
    }

    /**
     * Pauses only a started stream and also pauses the video view's rendering.
     */
    public void pause() {
        if (playing) {
            if (player != null) {
                player.pause();
                onPaused();
                paused = true;
            }
            if (playerView != null) {
                playerView.onPause();
            }
        }
    }

    /**
     * Resets the UI and sends onPlayEnd only if a stream was started; otherwise it does nothing.
     */
    public void onStopped() {
        if (playing) {
            resetPlayerUi();
            if (playerListener != null) {
                playerListener.onPlayEnd();
            }
        }

    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stops the player and destroys the video view, cancels the auto-hide, detaches the keyboard
     * listener and unregisters the phone and network listeners. The player object itself stays
     * assigned.
     */
    public void release() {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
        if (playerView != null) {
            playerView.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 停止检查键盘
        if (orientationHelper != null) {
            orientationHelper.unregisterLayoutListener();
            orientationHelper = null;
        }
        // Must run before phoneStateListener is cleared, because TelephonyManager stops updates
        // only when given the same listener instance.
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        if (telephonyManager != null) {
            telephonyManager = null;
        }
        if (phoneStateListener != null) {
            phoneStateListener = null;
        }
        unregisterNetworkReceiver();
    }


    /**
     * Fetches the TelephonyManager from the application each time and registers phoneStateListener
     * for the given events; LISTEN_NONE removes it. Failures are printed and ignored.
     */
    private void listenPhoneState(int listenEvents) {
        try {
            telephonyManager = (TelephonyManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, listenEvents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set through setRenderRotationSwitchListener; onFullScreenToggle calls the first two methods.
     */
    public interface RenderRotationListener {
        void onRenderRotationSmall();

        void onRenderRotationFull();

        void onRenderRotationChanged();
    }

    /**
     * Callbacks for playback milestones sent by this view; the host may leave the listener unset.
     */
    public interface RTMPVideoPlayListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayEnd();

        void onPlaySeek();

        void onPlayPause();

        void onPlayLoading();

        /**
         * Asked on a network disconnect and after a failed start; returning true on disconnect
         * stops the error screen from being shown.
         */
        boolean isAutoSwitchPending();
    }

    private RTMPVideoPlayListener playerListener;

    /**
     * No-op implementation that reports no pending switch, for hosts that need only some
     * callbacks.
     */
    public static class EmptyRTMPVideoPlayListener implements RTMPVideoPlayListener {
        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onPlaySeek() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayLoading() {

        }

        @Override
        public boolean isAutoSwitchPending() {
            return false;
        }
    }

    public void setRTMPVideoPlayListener(RTMPVideoPlayListener playerListener) {
        this.playerListener = playerListener;
    }

    private RenderRotationListener renderRotationListener;

    public void setRenderRotationSwitchListener(RenderRotationListener renderRotationListener) {
        this.renderRotationListener = renderRotationListener;
    }

    /**
     * Called from the connectivity receiver: Resume variants mean the previous state had a
     * connection, Stop variants that it had none, except that onNoNetworkResume and
     * onNoNetworkStop depend on whether WiFi was the previous connection.
     */
    public interface NetListener {
        void onNoNetworkStop();

        void onWifiStop();

        void onMobileStop();

        void onMobileResume();

        void onWifiResume();

        void onNoNetworkResume();
    }

    /**
     * Receives the trimmed, non-empty text together with the editor.
     */
    public interface DanmakuSendListener {
        void onSendDanmaku(EditText editText, String content);
    }

    private DanmakuSendListener danmakuSendListener;

    /**
     * Replaces any earlier listener; with none set, sendDanmaku does nothing after its empty-text
     * check.
     */
    public void setmDanmakuHandlerListener(DanmakuSendListener danmakuSendListener) {
        this.danmakuSendListener = danmakuSendListener;
    }

    public void setNetListener(NetListener netListener) {
        this.netListener = netListener;
    }
}
