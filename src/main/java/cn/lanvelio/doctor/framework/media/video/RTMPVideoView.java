/*
 * A LinearLayout that wraps a live player, its video surface and an overlay of controls
 * (play/pause, orientation, seek bar with time labels, cache-strategy picker, stream list), all
 * inflated from one layout. The constructor runs initView, which wires every control. startPlay
 * validates playUrl, which also picks playType, and hands the URL to the player. Player events
 * then come back through onPlayEvent to drive the loading animation, seek bar, status code and
 * OnVideoPlayListener callbacks. Shared flags (isPlaying, isPaused, isSeeking) and savedProgress
 * carry state across stops, so the next first-frame event can seek back. A connectivity receiver
 * registers on the first progress event and reports through the handler, which also runs the
 * delayed hide of the controls.
 */
package cn.lanvelio.doctor.framework.media.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯RTMPplayer播放器控件
 */
public class RTMPVideoView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ITXLivePlayListener {
    private static final String TAG = "RTMPVideoView";

    private static final int TYPE_RTMP = 1;
    private static final int TYPE_FLV = 2;
    private static final int TYPE_VOD = 3;

    /**
     * Cache strategy ids used by setCacheStrategy and the three picker buttons. Only the fast id
     * has a constant; smooth (2) and auto (3) are passed as literals. The auto preset lets the
     * player adjust its cache between the MIN and MAX seconds below.
     */
    private static final int CACHE_FAST = 1;
    private static final int MIN_AUTO_CACHE_SECONDS = 5;
    private static final int MAX_AUTO_CACHE_SECONDS = 10;

    /**
     * An ACTION_UP whose Y offset from ACTION_DOWN is below this many pixels counts as a tap and
     * toggles the controls.
     */
    private static final int TAP_SLOP_PX = 5;

    /**
     * Values for videoType, set through setmVideoType. isValidUrl accepts different URL forms for
     * each, and any other value rejects every URL.
     */
    static final int VIDEO_TYPE_LIVE = 1;
    static final int VIDEO_TYPE_VOD = 2;
    static final int VIDEO_TYPE_FLV = 3;

    protected static final int SEEK_STEP_MS = 1000;

    protected static final int RENDER_MODE_FILL = 1;
    protected static final int RENDER_MODE_ADJUST = 2;
    protected static final int RENDER_MODE_CROP = 3;

    /**
     * Delay before the control overlay hides itself after being shown.
     */
    protected static final int HIDE_DELAY_MS = 6000;

    private String playUrl;
    private TXLivePlayer player = null;
    private TXCloudVideoView videoView;
    private boolean hardwareDecode = false;
    /**
     * Starts at 0, which matches no preset, so the setCacheStrategy(3) call in initView always
     * applies the auto preset.
     */
    private int cacheStrategy = 0;
    /**
     * Time of the last seek-bar refresh from a progress event, or of the last user seek; progress
     * events within 500 ms of it are dropped.
     */
    private long lastUpdateTime = 0;
    private boolean isPlaying;
    /**
     * True while the user drags the seek bar, so progress events don't move the thumb under the
     * finger.
     */
    private boolean isSeeking = false;
    private boolean isPaused = false;
    /**
     * Player URL type chosen by isValidUrl and passed to the player in startPlay. Values 2, 3 and
     * 4 (http flv, m3u8 and mp4) are the ones that pause and resume in place instead of stopping.
     */
    private int playType = 0;
    private long playStartTime = 0;
    /**
     * Position saved before a stop or stream switch. The first-frame event seeks back to it when
     * it is non-zero and isPlaying is still false; resetSeekPosition clears it.
     */
    private int savedProgress;
    /**
     * Defaults to FLV, under which isValidUrl accepts only http(s) URLs containing flv, m3u8 or
     * mp4.
     */
    private int videoType = VIDEO_TYPE_FLV;//默认play类型
    private TXLivePlayConfig playConfig;
    private ImageView loadingImage;
    /**
     * Holds the Y of ACTION_DOWN and is overwritten on ACTION_UP with the vertical offset, so its
     * meaning depends on which event last ran.
     */
    protected float touchStartY;
    protected boolean controlsVisible = true;
    private ScrollView scrollView;
    private List<VideoSource> streamList = new ArrayList<>();
    private OnRotateClickListener rotateClickListener;
    private OnVideoPlayListener videoPlayListener;
    private LinearLayout progressLayout;
    private TextView currentTimeText;
    private TextView durationText;
    private Button cacheStrategyButton;
    /**
     * Last player event code handled by onPlayEvent (2004, 2005, 2006 or 2007), read through
     * getCurrentStatus; it stays 0 until the first one arrives.
     */
    private int currentStatus;
    private ListView streamListView;
    private TextView streamListButton;
    private ImageView playButton;
    private ImageView orientationButton;
    private SeekBar seekBar;
    private int renderMode;
    /**
     * Either 0 or 270 as set by the orientation button; setScreenState can store any value.
     */
    private int screenRotation;
    private StreamAdapter streamAdapter;
    private boolean unusedFlag = false;
    /**
     * When true, the seek bar swallows touches so the user can't drag it, and bar changes past 60
     * fire onSeek.
     */
    private boolean tryMode = false;
    /**
     * When false, the progress layout stays hidden and taps on the video surface no longer toggle
     * the controls.
     */
    private boolean showProgressBar = true;

    private Button fastCacheButton;
    private Button smoothCacheButton;
    private Button autoCacheButton;
    private LinearLayout cacheStrategyLayout;
    /**
     * Keeps the network receiver registered at most once and unregistered only while registered,
     * since Context.unregisterReceiver throws for a receiver that isn't registered.
     */
    private boolean receiverRegistered;
    /**
     * Filled with the connectivity-change action in initView and used when the receiver is
     * registered on the first progress event.
     */
    private final IntentFilter connectivityFilter = new IntentFilter();


    //=========================================================================
    // 初始化视图
    //=========================================================================

    public RTMPVideoView(Context context) {
        this(context, null);
    }

    public RTMPVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RTMPVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before initView because inflation, player creation and the adapter all read
        // this field.
        this.context = context;
        initView();
    }

    /**
     * Affects only URL validation in later startPlay calls; the control visibility chosen from
     * videoType in initView is not redone here.
     */
    public void setmVideoType(int typeId) {
        videoType = typeId;
    }

    /**
     * Hiding also detaches the touch listener on the video surface, so taps stop toggling the
     * controls; showing again only restores the layout's visibility.
     */
    public void setIsDisplayProgressBar(boolean is) {
        showProgressBar = is;
        if (showProgressBar) {
            progressLayout.setVisibility(VISIBLE);
        } else {
            progressLayout.setVisibility(GONE);
            videoView.setOnTouchListener(null);
        }
    }

    /**
     * 自动隐藏控制条的事件分发
     */
    protected void scheduleHide(int delayMs) {
        // Removing the pending hide first restarts the countdown, so each call pushes the hide
        // back by the full delay instead of queuing several.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, delayMs);
    }

    protected void toggleControls() {
        controlsVisible = !controlsVisible;
        setControlsVisible(controlsVisible);
    }

    /**
     * Showing arms the auto-hide timer; hiding cancels it and also closes the stream list. The
     * progress layout itself is changed only when showProgressBar is on.
     */
    protected void setControlsVisible(boolean visible) {
        if (visible) {
            scheduleHide(HIDE_DELAY_MS);
        } else {
            handler.removeMessages(3);
        }
        if (showProgressBar) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            streamListView.setVisibility(GONE);
        }
    }
    /**
     * Unlike setControlsVisible(false), this leaves any pending hide message in the handler; when
     * that message fires it simply hides again.
     */
    public void hideControls() {
        controlsVisible = false;
        progressLayout.setVisibility(View.GONE);
        streamListView.setVisibility(GONE);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any other view are consumed without effect.
        if (!(v instanceof TXCloudVideoView)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Reuses touchStartY for the offset. Moving from y=200 to y=203 gives 3, under the
                // 5 px slop, so the controls toggle; moving from 200 to 260 gives 60 and nothing
                // happens. Any upward movement gives a negative offset and also toggles.
                touchStartY = event.getY() - touchStartY;
                if (touchStartY < TAP_SLOP_PX) {
                    toggleControls();
                }
                break;
        }
        // Always consumes the event so the surface keeps receiving the gesture through ACTION_UP.
        return true;
    }

    /**
     * Called by the constructor. It looks up every child of the inflated layout and wires its
     * listeners, so the other public methods rely on it having run.
     */
    public void initView() {
        renderMode = RENDER_MODE_FILL;
        screenRotation = 0;
        // The filter is used only once the receiver is registered in onPlayEvent.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        playConfig = new TXLivePlayConfig();
        LayoutInflater.from(context).inflate(R.layout.media_rtmp_videoview, this);
        if (player == null) {
            player = new TXLivePlayer(context);
        }

        videoView = findViewById(R.id.video_view);
        loadingImage = findViewById(R.id.loadingImageView);
        progressLayout = findViewById(R.id.play_progress);

        // showProgressBar is still true here during construction, so tapping the surface toggles
        // the controls until setIsDisplayProgressBar(false) removes the listener.
        if (showProgressBar) {
            videoView.setOnTouchListener(this);
        }

        isPlaying = false;

        scrollView = findViewById(R.id.scrollview);
        scrollView.setVisibility(View.GONE);
        streamAdapter = new StreamAdapter(context, R.layout.media_item_stream_select, streamList);


        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click playbtn isplay:" + isPlaying + " ispause:" + isPaused + " playtype:" + playType);
                // For a running source of type 2, 3 or 4, the button pauses or resumes in place.
                // For the other types (rtmp, and flv under the VOD videoType) it stops the stream
                // fully, and the next press starts over with startPlay.
                if (isPlaying) {
                    if (playType == TYPE_FLV || playType == TYPE_VOD || playType == 4) {
                        if (isPaused) {
                            resumePlayer();
                            playButton.setImageResource(R.drawable.video_media_pause);
                            if (videoPlayListener != null) {
                                videoPlayListener.onPlay();
                            }
                        } else {
                            player.pause();
                            playButton.setImageResource(R.drawable.video_media_play);
                            if (videoPlayListener != null) {
                                videoPlayListener.onPause();
                            }
                        }
                        // Flipped after the branch, so it now holds the new state. A pause also
                        // drops the connectivity receiver, which registers again on the next
                        // progress event.
                        isPaused = !isPaused;
                        if (isPaused) {
                            unregisterNetworkReceiver();
                        }
                    } else {
                        stopPlayback();
                        isPlaying = false;
                    }
                } else {
                    startPlay();
                }
            }
        });

        orientationButton = findViewById(R.id.btnOrientation);
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Only 0 and 270 are flipped; any other value set through setScreenState is
                    // kept, though onRotate is still called. The host's listener does the actual
                    // rotation.
                    if (screenRotation == 0) {
                        orientationButton.setImageResource(R.drawable.video_small);
                        screenRotation = 270;

                    } else if (screenRotation == 270) {
                        orientationButton.setImageResource(R.drawable.video_full);
                        screenRotation = 0;

                    }
                    if (rotateClickListener != null) {
                        rotateClickListener.onRotate();
                    }
                }
            }
        });

        seekBar = findViewById(R.id.seekbar);

        seekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before the SeekBar sees it, which blocks
                // dragging in try mode.
                return tryMode;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // Seeks to the bar's progress, which is in the same unit that progress events
                    // put on the bar.
                    player.seek(seekBar.getProgress());
                    savedProgress = seekBar.getProgress();

                }
                // Stamping the time here makes the 500 ms throttle in onPlayEvent drop the next
                // progress events, so a stale position doesn't snap the thumb back right after the
                // seek.
                lastUpdateTime = System.currentTimeMillis();
                isSeeking = false;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Formats progress as seconds: 3725 gives 01:02:05, while 125 gives 02:05. This
                // runs for user drags and for setProgress calls from progress events alike.
                if (progress / 3600 > 0) {
                    currentTimeText.setText(String.format("%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 3600 % 60));
                } else {
                    currentTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }
                // Because programmatic updates also reach this listener, in try mode onSeek fires
                // on every bar change once playback passes 60, not only when the user seeks.
                if (progress > 60) {
                    if (tryMode) {
                        if (videoPlayListener != null) {
                            videoPlayListener.onSeek();
                        }
                    }

                }
            }
        });

        durationText = findViewById(R.id.duration);
        currentTimeText = findViewById(R.id.play_start);
        durationText.setTextColor(Color.rgb(255, 255, 255));
        currentTimeText.setTextColor(Color.rgb(255, 255, 255));
        cacheStrategyButton = findViewById(R.id.btnCacheStrategy);
        cacheStrategyLayout = findViewById(R.id.layoutCacheStrategy);
        cacheStrategyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the picker. Choosing any preset, or tapping elsewhere on this view, also
                // closes it.
                if (cacheStrategyLayout.getVisibility() == View.VISIBLE) {
                    cacheStrategyLayout.setVisibility(GONE);
                } else {
                    cacheStrategyLayout.setVisibility(VISIBLE);
                }
            }
        });
        // Applies the auto preset before the buttons are looked up. It needs playConfig and
        // player, which are created above.
        setCacheStrategy(3);
        fastCacheButton = findViewById(R.id.radio_btn_fast);
        fastCacheButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCacheStrategy(CACHE_FAST);
                cacheStrategyLayout.setVisibility(GONE);
            }
        });
        smoothCacheButton = findViewById(R.id.radio_btn_smooth);
        smoothCacheButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCacheStrategy(2);
                cacheStrategyLayout.setVisibility(GONE);
            }
        });
        autoCacheButton = findViewById(R.id.radio_btn_auto);
        autoCacheButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCacheStrategy(3);
                cacheStrategyLayout.setVisibility(GONE);
            }
        });
        // Same view as progressLayout. During construction videoType still holds its FLV default,
        // so this hides the cache-strategy button; the VOD branch would hide the whole progress
        // bar.
        View playView = findViewById(R.id.play_progress);
        if (videoType == VIDEO_TYPE_VOD) {
            playView.setVisibility(View.GONE);
        } else if (videoType == VIDEO_TYPE_FLV) {
            cacheStrategyButton.setVisibility(View.GONE);
        }
        streamListView = findViewById(R.id.player_select_streams_list);
        streamListButton = findViewById(R.id.btnStreamList);
        streamListButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (streamListView.getVisibility() == View.VISIBLE) {
                    streamListView.setVisibility(View.GONE);
                } else {
                    streamListView.setVisibility(View.VISIBLE);
                }
                // streamAdapter is already created earlier in initView, so this normally only
                // refreshes the rows for the current list.
                if (streamAdapter == null) {
                    streamAdapter = new StreamAdapter(context, R.layout.media_item_stream_select, streamList);
                }

                streamAdapter.updateItems(streamList);
                streamAdapter.notifyDataSetChanged();

            }
        });

        // Taps on the view itself reach onClick, which closes the cache picker.
        setOnClickListener(this);
    }

    /**
     * The first source becomes playUrl and the button label, and the list is bound to a new
     * adapter. An empty list sets playUrl to "" and disables the button, so a later startPlay
     * fails validation and shows a toast.
     */
    public void setStreamListData(List<VideoSource> streamList){
        this.streamList = streamList;
        if (this.streamList.size() > 0) {
            streamListButton.setClickable(true);
            playUrl = this.streamList.get(0).url;
            streamListButton.setText(this.streamList.get(0).title);
            streamAdapter = new StreamAdapter(context, R.layout.media_item_stream_select, this.streamList);
            streamAdapter.updateItems(this.streamList);
            streamListView.setAdapter(streamAdapter);
            streamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
                    // Picking a row closes the list. The switch happens only when the row's title
                    // differs from the current button label, so choosing the stream already
                    // playing does nothing.
                    streamListView.setVisibility(View.GONE);
                    //如果按照的清晰度与选定的清晰度不同才进行切换。
                    if (!RTMPVideoView.this.streamList.get(pos).title.equals(streamListButton.getText())) {
                        // Saved before stopping. Because isPlaying becomes false, the first-frame
                        // event after the restart seeks to this position, in addition to the
                        // immediate seek below.
                        savedProgress = seekBar.getProgress();
                        streamListButton.setText(RTMPVideoView.this.streamList.get(pos).title);
                        playUrl = RTMPVideoView.this.streamList.get(pos).url;
                        stopPlayback();
                        isPlaying = false;
                        startPlay();

                        if (player != null) {
                            player.seek(savedProgress);
                        }

                    }

                }
            });
        } else {
            playUrl = "";
            streamListButton.setClickable(false);
        }
    }

    public int getScreenRotation() {
        return screenRotation;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setIsTryVide(boolean is) {
        tryMode = is;
    }

    /**
     * Updates the icon only for 0 and 270; other values are stored without changing it.
     */
    public void setScreenState(int rotation) {
        screenRotation = rotation;

        if (screenRotation == 0) {
            orientationButton.setImageResource(R.drawable.video_full);

        } else if (screenRotation == 270) {
            orientationButton.setImageResource(R.drawable.video_small);

        }
    }

    /**
     * Fixed 150 dp width; the height comes from the caller.
     */
    public void setStreamLayout(int viewHeight) {
        ViewGroup.LayoutParams lp = streamListView.getLayoutParams();
        lp.width = ScreenUtils.dpToPx(150.0F);
        lp.height = viewHeight;
        streamListView.setLayoutParams(lp);
    }

    /**
     * Bound to the looper of the thread that constructs the view. what 3 is the auto-hide posted
     * by scheduleHide. what 1 and 2 come from networkReceiver and forward 1 (mobile only) or 0
     * (Wi-Fi) to onNetworkChanged.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    controlsVisible = false;
                    setControlsVisible(controlsVisible);
                    break;
                }
                case 1:
                    if (videoPlayListener != null) {
                        videoPlayListener.onNetworkChanged(1);
                    }
                    break;
                case 2:
                    if(videoPlayListener != null){
                        videoPlayListener.onNetworkChanged(0);
                    }
                    break;
                default:
                    break;
            }


            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });

    /**
     * With the position cleared, the next first-frame event won't seek back.
     */
    public void resetSeekPosition() {
        savedProgress = 0;
    }

    /**
     * Tear-down for a discarded view. It detaches the listener before stopping so no further
     * events arrive, clears the app-wide playing flag, drops the receiver and destroys the video
     * surface.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(3);
        }
        if (player != null) {
            hideLoading();
            player.setPlayListener(null);
            player.stopPlay(true);
            AppStateUtils.setVideoPlaying(getContext(), false);
            unregisterNetworkReceiver();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }

    }

    /**
     * A full stop rather than a player pause. The stream stops, the position is saved, and
     * isPlaying=false with isPaused=true, so onResume won't restart it. A later play press starts
     * over, and the first-frame event seeks to savedProgress.
     */
    public void pause() {
        stopPlayback();
        if (videoView != null) {
            videoView.onPause();
        }
        if (videoPlayListener != null) {
            videoPlayListener.onPause();
        }
        isPlaying = false;
        isPaused = true;
        unregisterNetworkReceiver();
        if (seekBar != null) {
            savedProgress = seekBar.getProgress();
        }
    }

    /**
     * Pauses in place without touching isPlaying, so togglePlayPause or the play button can resume
     * types 2, 3 and 4. Needs initView to have run.
     */
    public void pausePlayback() {
        player.pause();
        playButton.setImageResource(R.drawable.video_media_play);
        if (videoPlayListener != null) {
            videoPlayListener.onPause();
        }

        isPaused = true;
        unregisterNetworkReceiver();
    }

    /**
     * Acts only if playback was running and not paused. Pausable types resume the player; other
     * types restart through startPlay, and only on API 23 and above. The surface is resumed in
     * every case.
     */
    public void onResume() {
        if (isPlaying && !isPaused) {
            if (playType == TYPE_FLV || playType == TYPE_VOD || playType == 4) {
                if (player != null) {
                    resumePlayer();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startPlay();
            }
        }
        if (videoView != null) {
            videoView.onResume();
        }
    }

    public void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Same logic as the play button, callable from outside. A fresh start also resumes the video
     * surface, which pause() put into its paused state.
     */
    public void togglePlayPause() {
        if (isPlaying) {
            if (playType == TYPE_FLV || playType == TYPE_VOD || playType == 4) {

                if (isPaused) {
                    resumePlayer();
                    playButton.setImageResource(R.drawable.video_media_pause);
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlay();

                    }
                } else {
                    player.pause();
                    playButton.setImageResource(R.drawable.video_media_play);
                    if (videoPlayListener != null) {
                        videoPlayListener.onPause();
                    }
                }

                isPaused = !isPaused;

                if (isPaused) {
                    unregisterNetworkReceiver();
                }
            } else {
                stopPlayback();
                isPlaying = false;
            }
        } else {
            if (startPlay()) {
                if (videoView != null) {
                    videoView.onResume();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled; every click ends with the cache picker closed.
        switch (view.getId()) {
            default:
                break;
        }
        cacheStrategyLayout.setVisibility(View.GONE);
    }

    /**
     * Returns whether the URL can be played under the current videoType, setting playType as a
     * side effect, and shows a toast with the allowed forms when it can't. Under the default FLV
     * type, an https URL containing .m3u8 gives playType 3 and an rtmp URL is rejected. Under VOD,
     * an rtmp URL gives 0 and an http URL containing .flv gives 1. Only the mp4 test ignores case.
     */
    private boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://"))) {
            switch (videoType) {
                case VIDEO_TYPE_VOD:
                    if (url.startsWith("rtmp://")) {
                        playType = 0;
                        return true;
                    } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
                        playType = 1;
                        return true;
                    } else {
                        Toast.makeText(context.getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                case VIDEO_TYPE_FLV:
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.contains(".flv")) {
                            playType = TYPE_FLV;
                            return true;
                        } else if (url.contains(".m3u8")) {
                            playType = TYPE_VOD;
                            return true;
                        } else if (url.toLowerCase().contains(".mp4")) {
                            playType = 4;
                            return true;
                        } else {
                            Toast.makeText(context.getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!",
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                default:
                    Toast.makeText(context.getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
                            .show();
                    return false;
            }
        } else {
            Toast.makeText(context.getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;

        }

    }


    /**
     * Returns true only when the URL validates and the player's startPlay returns 0. View,
     * listener, decoding, render mode and config are applied on every call, because stopPlayback
     * clears the listener. On success, the loading animation runs until the first-frame event, and
     * the start time is kept for the render-cost log.
     */
    public boolean startPlay() {
        if (isValidUrl(playUrl)) {
            // The app-wide playing flag is set as soon as the URL validates, before the player
            // reports whether starting worked.
            AppStateUtils.setVideoPlaying(getContext(), true);

            playButton.setImageResource(R.drawable.video_media_pause);
            player.setPlayerView(videoView);
            player.setPlayListener(this);
            player.enableHardwareDecode(hardwareDecode);
            player.setRenderMode(renderMode);
            player.setConfig(playConfig);

            int result = player.startPlay(playUrl, playType);
            // -2 gets its own toast. Any non-zero result reverts the button icon and falls through
            // to return false.
            if (result == -2) {
                Toast.makeText(context.getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
            }
            if (result != 0) {
                playButton.setImageResource(R.drawable.video_media_play);
            } else {
                showLoading();
                if (videoPlayListener != null) {
                    videoPlayListener.onPlay();
                }

                playStartTime = System.currentTimeMillis();
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the listener before stopping so no more events reach onPlayEvent. Callers update
     * isPlaying themselves.
     */
    private void stopPlayback() {
        playButton.setImageResource(R.drawable.video_media_play);
        hideLoading();
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }

    }
    /**
     * Public stop that also clears isPlaying, so the next play press calls startPlay.
     */
    public void stop()
    {
        stopPlayback();
        isPlaying = false;
    }

    /**
     * Player events are handled one branch per code, each setting currentStatus before updating
     * the UI. All negative codes also get a toast with the player's message at the end.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // 2004: first frame rendered
        if (event == 2004) {
            currentStatus = 2004;
            hideLoading();
            setControlsVisible(true);
            if (player != null) {
                // Seeks only when a saved position exists and this is the first frame since a
                // start, since isPlaying is still false here; it is set true just below.
                if (savedProgress != 0) {
                    if (!isPlaying) {
                        player.seek(savedProgress);
                    }
                }
            }
            isPlaying = true;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - playStartTime));
        } else if (event == 2005) {
            // 2005: playback progress
            if (!receiverRegistered) {
                // Registered lazily on the first progress event, so connectivity is watched only
                // once playback is actually running.
                receiverRegistered = true;
                context.registerReceiver(networkReceiver, connectivityFilter);
            }

            currentStatus = 2005;
            if (isSeeking) {
                return;
            }

            // Both values are formatted as seconds below, and become the seek bar's progress and
            // max.
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            int duration = bundle.getInt("EVT_PLAY_DURATION");

            long curTime = System.currentTimeMillis();
            // Throttles UI refreshes to at most one per 500 ms; abs also lets an update through if
            // the clock moves backwards.
            if (Math.abs(curTime - lastUpdateTime) < 500) {
                return;
            }

            lastUpdateTime = curTime;
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }

            if (currentTimeText != null) {
                if (progress / 3600 > 0) {
                    currentTimeText.setText(String.format("%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 3600 % 60));
                } else {
                    currentTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }

            }
            if (durationText != null) {
                if (duration / 3600 > 0) {
                    durationText.setText(String.format("%02d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 3600 % 60));
                } else {
                    durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }

            }

            if (seekBar != null) {
                seekBar.setMax(duration);
            }
            // Returns early, so progress events skip the toast check at the end.
            return;
        } else if (event == 2006 || event == -2301) {
            // 2006: playback finished, -2301: playback stopped by error

            stopPlayback();
            // Both flags reset so the next play press calls startPlay from the beginning. Only
            // 2006 is reported as onPlayEnd; an error stop is not.
            isPlaying = false;
            isPaused = false;
            if (currentTimeText != null) {
                currentTimeText.setText("00:00");
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            // The bar is left visible after the end so the user can replay.
            if(showProgressBar) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            if (event == 2006) {
                currentStatus = 2006;
                if (videoPlayListener != null) {
                    videoPlayListener.onPlayEnd();
                }

            }
        } else if (event == 2007) {
            // 2007: buffering
            currentStatus = 2007;
            // The loading animation runs until the next first-frame event hides it.
            showLoading();
            if (videoPlayListener != null) {
                videoPlayListener.onBuffering();
            }
        }
        bundle.getString("EVT_MSG");
        // Every negative event shows the player's message string as a toast.
        if (event < 0) {
            if (context != null) {
                Toast.makeText(context.getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            }
        } else if (event == 2004) {
            hideLoading();
        }
    }

    /**
     * Network status is only logged.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
        String msg = bundle.toString();
        Log.d(TAG, "Current status: " + msg);
    }

    /**
     * A repeat of the current strategy is ignored. Fast fixes the auto range at 1 to 1 second;
     * smooth turns auto off and sets a 5-second cache; auto allows 5 to 10 seconds. Other ids are
     * stored but change nothing. Each preset writes playConfig and pushes it to the player, and
     * startPlay applies the same config again.
     */
    public void setCacheStrategy(int nCacheStrategy) {
        if (cacheStrategy != nCacheStrategy) {
            cacheStrategy = nCacheStrategy;
            switch (cacheStrategy) {
                case CACHE_FAST: {
                    playConfig.setAutoAdjustCacheTime(true);
                    playConfig.setMaxAutoAdjustCacheTime(1.0f);
                    playConfig.setMinAutoAdjustCacheTime(1.0f);
                    player.setConfig(playConfig);

                }
                break;
                case 2: {
                    playConfig.setAutoAdjustCacheTime(false);
                    playConfig.setCacheTime(5);
                    player.setConfig(playConfig);
                }
                break;
                case 3: {
                    playConfig.setAutoAdjustCacheTime(true);
                    playConfig.setMaxAutoAdjustCacheTime(MAX_AUTO_CACHE_SECONDS);
                    playConfig.setMinAutoAdjustCacheTime(MIN_AUTO_CACHE_SECONDS);
                    player.setConfig(playConfig);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void resumePlayer() {
        player.resume();
    }

    /**
     * Relies on loadingImage's drawable being an AnimationDrawable; the cast fails otherwise.
     * start and stop run its frame animation.
     */
    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
        }
    }

    /**
     * Called after the orientation button flips screenRotation; the host performs the rotation.
     */
    public interface OnRotateClickListener {
        void onRotate();
    }

    /**
     * Playback callbacks for the host. onNetworkChanged receives 1 when only mobile data is
     * connected and 0 on Wi-Fi.
     */
    public interface OnVideoPlayListener {
        void onPlay();

        void onPause();

        void onBuffering();

        void onPlayEnd();

        void onSeek();

        void onNetworkChanged(int connect);
    }

    /**
     * Rows for the stream list. getView inflates a new row from the given layout on each call and
     * sets tv_content to the source title.
     */
    public class StreamAdapter extends ArrayAdapter<VideoSource> {

        private int layoutResId;
        private List<VideoSource> items;

        public StreamAdapter(Context context, int textViewResourceId, List<VideoSource> items) {
            super(context, textViewResourceId, items);
            this.layoutResId = textViewResourceId;
            this.items = items;
        }

        /**
         * Replaces only the list that getView reads from.
         */
        public void updateItems(List<VideoSource> items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoSource item = items.get(position);

            LayoutInflater vi = LayoutInflater.from(getContext());
            View v = vi.inflate(layoutResId, parent, false);
            ((TextView) v.findViewById(R.id.tv_content)).setText(item.title);
            return v;
        }

    }

    public void setBtnRenderRotationVisible( boolean isVisible){
        if(isVisible){
            orientationButton.setVisibility(VISIBLE);
        }else{
            orientationButton.setVisibility(GONE);
        }
    }
    public void setBtnStreamChangeVisible(boolean isVisible){
        if(isVisible){
            streamListButton.setVisibility(VISIBLE);
        }else{
            streamListButton.setVisibility(GONE);
        }
    }
    public void setOnRotateButtonClickListener(OnRotateClickListener listener) {
        this.rotateClickListener = listener;
    }

    /**
     * Does nothing until the player exists.
     */
    public void setMute(boolean bEnable) {
        if (player != null) {
            if (bEnable) {
                player.setMute(true);
            } else {
                player.setMute(false);
            }
        }
    }

    public void setOnVideoPlayListener(final OnVideoPlayListener listener) {
        this.videoPlayListener = listener;
    }
    /**
     * Set once in the constructor and used for inflation, toasts and receiver registration.
     */
    Context context;
    /**
     * Registered from onPlayEvent and unregistered through unregisterNetworkReceiver.
     */
    protected final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isMobileNetworkConnect = NetworkUtils.isMobileConnected(RTMPVideoView.this.context);
            boolean isWifiNetworkConect = NetworkUtils.isWifiConnected(context);
            // Mobile without Wi-Fi posts 1 (the no-Wi-Fi warning) and Wi-Fi posts 2; no
            // connection posts nothing. Removing the pending message first collapses a burst of
            // broadcasts into one callback.
            if (isMobileNetworkConnect && !isWifiNetworkConect) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            } else if (isWifiNetworkConect) {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }
        }
    };
}
