/*
 * A FrameLayout that inflates a player layout around a VideoView and adds a play/pause controller,
 * a center play button, a seek bar, a cover image, a loading indicator and a title bar shown only
 * in landscape. A Timer posts a message every 500 ms to a handler, which copies the current
 * position into savedPosition and the seek bar. Error retries, network recovery and onPrepared all
 * seek back to that saved position. A connectivity receiver, attached by registerNetworkReceiver,
 * posts delayed codes to controlHandler: 1 resumes playback, 2 stops and shows a disconnected
 * dialog, and 3 hides the controls. Both play buttons load courseUrl, so setCourseUrl must come
 * before the user taps play.
 */
package cn.lanvelio.doctor.framework.media.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.media.Video;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerView
  extends FrameLayout
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
  /**
   * Code for the progress handler only; controlHandler uses the bare codes 1, 2 and 3.
   */
  private static final int MSG_PROGRESS = 1;
  public static final int MSG_UNUSED_TIMEOUT = 3;
  protected static final int HIDE_DELAY_MS = 5000;
  protected static final int SHORT_DELAY_MS = 2000;
  protected static final int ONE_SECOND_MS = 1000;
  protected static final int STATE_IDLE = 1;
  protected static final int STATE_WIFI = 2;
  protected static final int STATE_MOBILE = 3;
  /**
   * Values for setScreenMode; only landscape lets setControlsVisible show and hide the title bar.
   */
  public static final int SCREEN_LANDSCAPE = 17;
  public static final int SCREEN_PORTRAIT = 18;
  protected View controllerView, loadingView;
  protected ImageView coverImage;
  private View rootView;
  private Context context;
  private VideoView videoView;
  protected SeekBar progressBar;
  protected View titleBar;
  /**
   * networkDialog holds the dialog built by showNetworkError so that dismissDialogs can close it
   * later.
   */
  private AlertDialog networkDialog, errorDialog;
  public OrientationListener orientationListener;
  /**
   * The source last handed to the VideoView; error retries and restartPlayback reload it.
   */
  private String currentPath;
  protected ArrayList<Video> videoList = new ArrayList<>();

  /**
   * Loaded by both play buttons; it stays empty until setCourseUrl is called.
   */
  protected String courseUrl = "";
  /**
   * TimerTask runs on the timer's own thread, so it only posts a message and leaves view work to
   * handler.
   */
  Timer progressTimer = new Timer("updateVideoDuration");
  /**
   * True from onCompletion until the next play, prepare or seek; while set, progress ticks keep
   * savedPosition and resumes skip seeking.
   */
  private boolean completed = false;
  private boolean isLast = true;
  /**
   * Last known playback position in milliseconds; zero after reset() or completion.
   */
  private int savedPosition = 0;
  /**
   * Captured in unregisterNetworkReceiver so that resumePlayback and onPrepared can restore the
   * paused state; onPrepared clears it.
   */
  private boolean wasPaused = false;
  /**
   * Counts automatic re-prepares in onError; only onCompletion and reset() set it back to zero.
   */
  private int retryCount = 0;
  protected int unusedIndexR = 0;
  
  /**
   * -2 means no receiver is registered; the receiver compares each broadcast against this value to
   * detect a real change.
   */
  protected int networkType = -2;
  protected int currentIndex = 0;
  protected boolean controlsVisible = true;
  protected boolean ignoreNetworkChange;
  private boolean unusedFlagN = false;
  /**
   * Holds the Y coordinate of ACTION_DOWN, then is overwritten with the vertical distance on
   * ACTION_UP.
   */
  protected float touchStartY = 0.0F;
  private int screenMode = SCREEN_PORTRAIT;
  private boolean unusedFlagP = false;
  private boolean unusedFlagQ = true;
  private boolean unusedFlagR = true;
  
  /**
   * Returning false lets Handler's own handleMessage run afterward, and that method does nothing
   * here because Handler is not subclassed.
   */
  Handler controlHandler = new Handler(new Handler.Callback()
  {
    public boolean handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 2: 
          VideoPlayerView.this.showNetworkError();
          break;
        case 3: 
          VideoPlayerView.this.controlsVisible = false;
          VideoPlayerView.this.setControlsVisible(false);
          break;
        case 1: 
          VideoPlayerView.this.resumePlayback();
      }
      return false;
    }
  });
  TimerTask task;
  /**
   * Created with the constructor's Looper, so progress updates touch views on the thread that
   * built this view.
   */
  Handler handler = new Handler(new Handler.Callback()
  {
    public boolean handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case MSG_PROGRESS:
          if (VideoPlayerView.this.videoView == null)
          {
            VideoPlayerView.this.savedPosition = 0;
          }
          else if (!VideoPlayerView.this.completed && VideoPlayerView.this.videoView.getCurrentPosition() != 0)
          {
            VideoPlayerView.this.savedPosition = VideoPlayerView.this.videoView.getCurrentPosition();
          }
          String startpoint = DateUtils.formatDurationWithUnits(VideoPlayerView.this.savedPosition, true, true, "", "", "");
          ((TextView)VideoPlayerView.this.findViewById(R.id.tv_start_time)).setText(startpoint);
          // Primary and secondary progress both track the play position, in the milliseconds set
          // as max in onPrepared.
          VideoPlayerView.this.progressBar.setProgress(VideoPlayerView.this.savedPosition);
          VideoPlayerView.this.progressBar.setSecondaryProgress(VideoPlayerView.this.savedPosition);
          break;
      }
      return false;
    }
  });

  protected final BroadcastReceiver networkReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      int i = NetworkUtils.getNetworkType();
      // The first broadcast after registering only records the current network type
      if (VideoPlayerView.this.ignoreNetworkChange)
      {
        VideoPlayerView.this.ignoreNetworkChange = false;
        VideoPlayerView.this.networkType = i;
        VideoPlayerView.this.controlHandler.removeMessages(2);
        VideoPlayerView.this.controlHandler.removeMessages(1);
      }
      else if (VideoPlayerView.this.networkType != i)
      {
        VideoPlayerView.this.networkType = i;
        if (NetworkUtils.isNetworkConnected())
        {
          VideoPlayerView.this.controlHandler.removeMessages(2);
          VideoPlayerView.this.controlHandler.removeMessages(1);
          VideoPlayerView.this.controlHandler.sendEmptyMessageDelayed(1, 1000L);
        }
        else
        {
          VideoPlayerView.this.controlHandler.removeMessages(1);
          VideoPlayerView.this.controlHandler.removeMessages(2);
          VideoPlayerView.this.controlHandler.sendEmptyMessageDelayed(2, 1000L);
        }
      }
    }
  };

  /**
   * Key-to-source table read by playByKey; a missing key gives null, and prepareSource then
   * changes nothing.
   */
  private Map<String, String> pathMap = new ArrayMap();
  private long lastErrorTime = 0L;
  
  /**
   * Inflation must come before findViews, and findViews before setListeners, because setListeners
   * uses videoView. The progress timer starts at once and fires until cancelTimers.
   */
  public VideoPlayerView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    this.rootView = LayoutInflater.from(context).inflate(R.layout.media_stream_video_view, this);
    this.ignoreNetworkChange = true;
    findViews();
    setListeners();
    // Refreshes the elapsed time and progress bar every 500 ms
    this.task = new TimerTask()
    {
      public void run()
      {
        VideoPlayerView.this.handler.sendEmptyMessage(MSG_PROGRESS);
      }
    };
    this.progressTimer.scheduleAtFixedRate(this.task, 0L, 500L);
  }

  public void setOnClickOrientationListener(OrientationListener onClickOrientationListener)
  {
    this.orientationListener = onClickOrientationListener;
  }

  public VideoPlayerView(Context context)
  {
    this(context, null);
  }
  
  public VideoPlayerView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  /**
   * Only dialogs that are currently showing are dismissed and dropped; a hidden one keeps its
   * reference.
   */
  public void dismissDialogs()
  {
    if ((this.networkDialog != null) && (this.networkDialog.isShowing()))
    {
      this.networkDialog.dismiss();
      this.networkDialog = null;
    }
    if ((this.errorDialog != null) && (this.errorDialog.isShowing()))
    {
      this.errorDialog.dismiss();
      this.errorDialog = null;
    }
  }
  
  /**
   * Clears position, retries, pause and completion flags, so the next prepare plays from the
   * beginning with a fresh retry budget.
   */
  public void reset()
  {
    this.savedPosition = 0;
    this.retryCount = 0;
    this.wasPaused = false;
    this.completed = false;
  }
  
  /**
   * On Wi-Fi it re-prepares currentPath unless playback had completed, seeks to savedPosition and
   * re-pauses if the player was paused. On mobile data it stops playback. With no network it only
   * dismisses dialogs.
   */
  protected void resumePlayback()
  {
    dismissDialogs();
    if (NetworkUtils.NETWORK_WIFI == NetworkUtils.getNetworkType())
    {
      if (!this.completed)
      {
        restartPlayback();
        // VideoView keeps a seek requested before preparation and applies it once prepared;
        // onPrepared also seeks when savedPosition is non-zero.
        this.videoView.seekTo(this.savedPosition);
        if (this.wasPaused)
        {
          this.videoView.pause();
          ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_play);
        }
      }
    }
    else if (NetworkUtils.NETWORK_MOBILE == NetworkUtils.getNetworkType())
    {
      stopVideo();
      if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_WIFI)
      {
        restartPlayback();
        if (!this.completed) {
          this.videoView.seekTo(this.savedPosition);
        }
      }
    }
  }
  
  /**
   * Playback stops whatever the network type, but the dialog appears only with no network. The
   * dialog cannot be cancelled, so the user must tap its button.
   */
  protected void showNetworkError()
  {
    stopVideo();
    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE)
    {
      dismissDialogs();
      this.networkDialog = new AlertDialog.Builder(this.context).setMessage(getResources().getString(R.string.error_message_network_disconnected)).setCancelable(false).setNegativeButton(R.string.warning_connection_confirm, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      }).create();
      this.networkDialog.show();
    }
  }
  
  /**
   * Records the current type before registering so that broadcasts are compared against it.
   * onNetworkChanged then schedules a resume or an error message one second later.
   */
  protected void registerNetworkReceiver()
  {
    this.networkType = NetworkUtils.getNetworkType();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    this.context.registerReceiver(this.networkReceiver, filter);
    onNetworkChanged();
  }
  
  protected void unregisterNetworkReceiver()
  {
    // Read before stopVideo, because stopping makes isPlaying false.
    this.wasPaused = (!this.videoView.isPlaying());
    if (this.networkReceiver != null) {
      this.context.unregisterReceiver(this.networkReceiver);
    }
    // Resetting to -2 makes the first broadcast after the next registration count as a change.
    this.networkType = -2;
    stopVideo();
  }
  
  /**
   * A cancelled Timer cannot schedule again, so the view cannot update progress after this call.
   */
  protected void cancelTimers()
  {
    this.task.cancel();
    this.progressTimer.cancel();
  }
  
  /**
   * controllerView must be looked up before progressBar, because the seek bar is searched for
   * inside it.
   */
  protected void findViews()
  {
    this.titleBar = findViewById(R.id.titlebar);
    findViewById(R.id.live_back).setOnClickListener(this);
    this.loadingView = findViewById(R.id.view_anim_loading_black);
    this.videoView = findViewById(R.id.videoView);
    this.coverImage = findViewById(R.id.videoView_cover_image);
    ((TextView)findViewById(R.id.tv_video_name)).setText("");
    findViewById(R.id.iv_play_pause_center).setOnClickListener(this);
    findViewById(R.id.iv_play_pause_controller).setOnClickListener(this);
    findViewById(R.id.screen_rotate).setOnClickListener(this);
    this.controllerView = findViewById(R.id.media_controller);
    this.progressBar = this.controllerView.findViewById(R.id.progressBar);
    this.progressBar.setOnSeekBarChangeListener(this);
    
    new TextView(this.context).setText("");
    this.loadingView.setVisibility(View.GONE);
  }
  
  /**
   * Removing pending code 3 makes only the latest call count: calls at 0 s and 3 s with 5000 ms
   * hide the controls at 8 s.
   */
  protected void scheduleHide(int delay)
  {
    this.controlHandler.removeMessages(3);
    this.controlHandler.sendEmptyMessageDelayed(3, delay);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
      // Rotate and back both forward to orientationListener.onBackClick, so the listener must be
      // set first.
      case R.id.screen_rotate:
      case R.id.live_back:
        orientationListener.onBackClick();
        break;
      case R.id.iv_play_pause_controller:
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE)
        {
          DialogHelper.showSimpleDialog(this.context, "", 
            this.context.getResources().getString(R.string.error_message_network_disconnected), 
            this.context.getResources().getString(R.string.warning_connection_confirm), new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            });
        }
        else if (this.videoView.isPlaying())
        {
          this.videoView.pause();
          ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_play);
        }
        else
        {
          this.completed = false;
          if (this.currentIndex == this.videoList.size() - 1) {
            this.isLast = false;
          }
          this.currentPath = courseUrl;
          this.videoView.setVideoPath(courseUrl);
          this.videoView.start();
          ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_pause);
        }
        break;
      case R.id.iv_play_pause_center:
        // The center button hides even when offline; the loading view stays until onPrepared or
        // onError.
        findViewById(R.id.iv_play_pause_center).setVisibility(View.GONE);
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE)
        {
          DialogHelper.showSimpleDialog(this.context, "",
            this.context.getResources().getString(R.string.error_message_network_disconnected),
            this.context.getResources().getString(R.string.warning_connection_confirm), new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            });
        }
        else
        {
          this.completed = false;
          if (this.currentIndex == this.videoList.size() - 1) {
            this.isLast = false;
          }
          this.currentPath = courseUrl;
          this.videoView.setVideoPath(courseUrl);
          this.videoView.start();
          this.loadingView.setVisibility(View.VISIBLE);
          ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_pause);
        }
        break;
    }
    // Every click re-arms the five-second auto-hide.
    scheduleHide(HIDE_DELAY_MS);
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    // Always returns true, so the VideoView consumes every touch.
    if ((view instanceof VideoView)) {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN: 
        this.touchStartY = event.getY();
        break;
      case MotionEvent.ACTION_UP: 
        this.touchStartY = (event.getY() - this.touchStartY);
        // A downward drag under 5 px and any upward drag toggle the controls: down at 200 and up
        // at 203 gives 3 and toggles, while up at 260 gives 60 and does not.
        if (this.touchStartY < 5.0F) {
          toggleControls();
        }
        break;
      }
    }
    return true;
  }
  
  private void onSourceChanged(String source) {}
  
  private void getPosition()
  {
    for (Video video : this.videoList) {
      this.currentIndex = this.videoList.indexOf(video);
    }
    updateState();
  }
  
  private void updateState() {}
  
  private void enablePlayButton()
  {
    findViewById(R.id.iv_play_pause_controller).setEnabled(true);
    // Full opacity marks the enabled state; disablePlayButton dims it to 0.6.
    findViewById(R.id.iv_play_pause_controller).setAlpha(1.0F);
    updateState();
  }
  
  private void disablePlayButton()
  {
    findViewById(R.id.iv_play_pause_controller).setEnabled(false);
    findViewById(R.id.iv_play_pause_controller).setAlpha(0.6F);
  }
  
  protected void setListeners()
  {
    // Routes the VideoView's completion, error, prepared and touch callbacks to this view.
    this.videoView.setOnCompletionListener(this);
    this.videoView.setOnErrorListener(this);
    this.videoView.setOnPreparedListener(this);
    this.videoView.setOnTouchListener(this);
  }
  
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    this.completed = true;
    // A zero position and a zero retry count make the next play start fresh from the beginning.
    this.savedPosition = 0;
    this.retryCount = 0;
    this.controllerView.setVisibility(View.VISIBLE);
    findViewById(R.id.iv_play_pause_center).setVisibility(View.VISIBLE);
    findViewById(R.id.iv_play_pause_controller).setVisibility(View.VISIBLE);
    ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_play);
  }
  
  public void onPrepared(MediaPlayer mp)
  {
    this.loadingView.setVisibility(View.GONE);
    this.coverImage.setVisibility(View.GONE);
    // Only a non-zero saved position restores state: the player seeks there, goes back to paused
    // or playing, and then forgets wasPaused.
    if (this.savedPosition != 0) {
      if (this.wasPaused)
      {
        if (!this.completed) {
          this.videoView.seekTo(this.savedPosition);
        }
        this.videoView.pause();
        ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_play);
      }
      else
      {
        if (!this.completed) {
          this.videoView.seekTo(this.savedPosition);
        }
        ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_pause);
      }
      this.wasPaused = false;
    }
    this.completed = false;
    ((TextView)findViewById(R.id.tv_end_time)).setText(DateUtils.formatDurationWithUnits(this.videoView.getDuration(), true, true, "", "", ""));
    // Max is the duration in milliseconds, the same unit the progress ticks write.
    this.progressBar.setMax(mp.getDuration());
    if (this.currentIndex == this.videoList.size() - 1) {
      this.isLast = false;
    }
  }
  
  protected void toggleControls()
  {
    this.controlsVisible = (!this.controlsVisible);
    setControlsVisible(this.controlsVisible);
  }
  
  protected void setControlsVisible(boolean visible)
  {
    if (this.screenMode == SCREEN_LANDSCAPE) {
      this.titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    findViewById(R.id.iv_play_pause_controller).setVisibility(visible ? View.VISIBLE : View.GONE);
    if (visible) {
      scheduleHide(HIDE_DELAY_MS);
    } else {
      this.controlHandler.removeMessages(3);
    }
    this.controllerView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Only user drags re-arm the auto-hide; timer updates do not.
    if (fromUser) {
      scheduleHide(HIDE_DELAY_MS);
    }
  }
  
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // The seek happens once on release, and a stopped or completed player is started from the
    // chosen point.
    int progress = seekBar.getProgress();
    ((TextView)findViewById(R.id.tv_start_time)).setText(DateUtils.formatDurationWithUnits(progress, true, true, "", "", ""));
    this.videoView.seekTo(progress);
    if (!this.videoView.isPlaying())
    {
      this.completed = false;
      this.videoView.start();
      ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_pause);
    }
  }
  
  /**
   * Returning true marks the error as handled, so VideoView shows no default error dialog and no
   * completion callback follows. With no network it only hides the loader.
   */
  public boolean onError(MediaPlayer mediaPlayer, int i, int i2)
  {
    this.loadingView.setVisibility(View.GONE);
    if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE)
    {
      long now = System.currentTimeMillis();
      long diff = now - this.lastErrorTime;
      
      this.lastErrorTime = now;
      // Retry the current source up to three times before stopping
      if (this.retryCount < 3)
      {
        this.retryCount += 1;
        
        // Each retry reloads currentPath at savedPosition: errors one to three retry, raising the
        // count to 3, and the fourth stops playback.
        prepareSource(this.currentPath);
        this.videoView.seekTo(this.savedPosition);
      }
      else if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE)
      {
        stopVideo();
      }
    }
    return true;
  }
  
  /**
   * Does nothing for an empty list. Offline it shows a dialog that is not stored, so
   * dismissDialogs cannot close it. Online it toggles the controls and re-prepares currentPath.
   */
  private void restartPlayback()
  {
    if ((this.videoList == null) || (this.videoList.isEmpty())) {
      return;
    }
    dismissDialogs();
    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
      new AlertDialog.Builder(this.context).setMessage(getResources().getString(R.string.error_message_network_disconnected)).setNegativeButton(R.string.warning_connection_confirm, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      }).show();
    } else {
      toggleControls();
      prepareSource(this.currentPath);
    }
  }
  
  private void prepareSource(String source)
  {
    // Re-attaches listeners before loading, so error and prepared callbacks reach this view after
    // any stop.
    this.videoView.setOnErrorListener(this);
    this.videoView.setOnPreparedListener(this);
    if (source != null)
    {
      try
      {
        this.videoView.setVideoPath(source);
      }
      catch (UnsatisfiedLinkError e) {}
      ((TextView)findViewById(R.id.tv_video_name)).setText("");
      ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_pause);
      // Undoes the disabling done by stopVideo.
      enablePlayButton();
    }
  }
  
  protected void stopVideo()
  {
    this.loadingView.setVisibility(View.GONE);
    // Releases the player; the play button stays disabled until prepareSource enables it again.
    this.videoView.stopPlayback();
    ((ImageView)findViewById(R.id.iv_play_pause_controller)).setImageResource(R.drawable.video_media_play);
    disablePlayButton();
  }
  
  protected void onNetworkChanged()
  {
    // Schedules code 2 when offline or code 1 otherwise, one second out, cancelling the opposite
    // code. It also flips the controls.
    dismissDialogs();
    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE)
    {
      this.controlHandler.removeMessages(1);
      this.controlHandler.sendEmptyMessageDelayed(2, 1000L);
    }
    else
    {
      this.controlHandler.removeMessages(2);
      this.controlHandler.sendEmptyMessageDelayed(1, 1000L);
    }
    toggleControls();
  }
  
  protected void playByKey(String path)
  {
    // The spinner stays until onPrepared or onError, and the seek is kept until preparation ends.
    this.loadingView.setVisibility(View.VISIBLE);
    this.currentPath = this.pathMap.get(path);
    prepareSource(this.currentPath);
    this.videoView.seekTo(this.savedPosition);
  }
  
  public void setScreenMode(int screenMode)
  {
    // Landscape shows the title bar and the shrink icon; portrait hides the title bar and shows
    // the expand icon.
    this.screenMode = screenMode;
    if (screenMode == SCREEN_LANDSCAPE)
    {
      findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
      ((ImageView)findViewById(R.id.screen_rotate)).setImageResource(R.drawable.video_small);
    }
    else
    {
      findViewById(R.id.titlebar).setVisibility(View.GONE);
      ((ImageView)findViewById(R.id.screen_rotate)).setImageResource(R.drawable.video_full);
    }
  }
  
  public void loadCover(String url, int width, int height)
  {
    // The same drawable serves as placeholder and failure image until the cover loads.
    ImageUtils.displayWithPlaceholder(getContext(), this.coverImage, url, width, height, R.drawable.video_cover, R.drawable.video_cover);
  }

  public void setCourseUrl(String url) {
    this.courseUrl = url;
  }

  /**
   * Receives taps on the back and rotate buttons.
   */
  public interface OrientationListener {
    void onBackClick();
  }
}
