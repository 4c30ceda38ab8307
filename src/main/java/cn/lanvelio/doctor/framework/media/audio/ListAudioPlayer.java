/*
 * Shared player for voice clips in lists. play or playUrl stops whatever is running and starts a
 * PlayerTask on a new thread. The task prepares MediaPlayer, switches the audio route from the
 * saved preference and starts playback, while the handler turns the task's messages into
 * preparing, playing and idle icons on playView. currentTask is set by startPlayThread and cleared
 * by stop, and it is the only task allowed to proceed, so a stale task quits at its checkpoints.
 * The route is reset to speaker 100 ms after every stop or error.
 */
package cn.lanvelio.doctor.framework.media.audio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

/**
 * Plays one audio URL at a time on a background thread. It animates the view that started playback
 * and routes sound to earpiece or speaker according to the saved preference.
 */
public class ListAudioPlayer {

    /**
     * PRAPARED covers the time from task start through prepare(), and PLAYING begins once start()
     * is called.
     */
    public enum PlayState{
        IDLE,
        PLAYING,
        STOPING,
        PRAPARED,
    }

    /**
     * These are the what codes for handler messages. MSG_ERROR and MSG_STOP have the same effect
     * on the view.
     */
    private static final int MSG_ERROR = -100;
    private static final int MSG_STOP = 100;
    private static final int MSG_PREPARING = 101;
    private static final int MSG_PLAYING = 102;

    MediaPlayer mediaPlayer = null;
    private Context context;
    /**
     * -1 matches no list row, so until the first play every row that refreshView sees gets the
     * idle icon.
     */
    private int playPosition = -1;
    private String audioUrl;
    /**
     * Read by play and switchAudioMode to decide whether a tap only stops and whether a route
     * change applies at once.
     */
    public PlayState state = PlayState.IDLE;
    private View playView;
    /**
     * The tag of the view that started the current clip; play compares it with the tag of the
     * tapped view.
     */
    private Object playTag;
    private AnimationDrawable animation;
    /**
     * Held for a whole PlayerTask run, so two tasks never go through reset, prepare and start on
     * mediaPlayer at the same time. A newer task waits until the older one finishes or quits.
     */
    private final Object playLock = new Object();
    /**
     * Guards currentTask together with the state changes made alongside its checks.
     */
    private final Object cancelLock = new Object();
    /**
     * The one task allowed to start playback. startPlayThread sets it and stop clears it, and an
     * older task that sees another value returns.
     */
    private volatile PlayerTask currentTask;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object.
     * PlayerTask posts from its worker thread, so view changes run on that looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after release(), when playView is null, are dropped.
            if (playView == null)return;
            if(msg.what == MSG_ERROR){
                stopAnimation();
            }else if(msg.what == MSG_STOP){
                stopAnimation();
            }else if(msg.what== MSG_PLAYING){
                // The running animation is stopped before the background drawable it belongs to is
                // replaced.
                if(animation != null && animation.isRunning()){
                    animation.stop();
                }
                playView.setBackgroundResource(R.drawable.anim_audio_playing);
                animation = (AnimationDrawable)playView.getBackground();
                animation.start();
            }else if(msg.what== MSG_PREPARING){
                if(animation != null && animation.isRunning()){
                    animation.stop();
                }
                playView.setBackgroundResource(R.drawable.anim_audio_preparing);
                animation = (AnimationDrawable)playView.getBackground();
                animation.start();
            }
        }
    };

    public ListAudioPlayer(Context c){
        context = c.getApplicationContext();
    }

    /**
     * For reused list rows: a row at another position gets the idle icon. The row at the playing
     * position becomes playView, so the animation follows it.
     */
    public void refreshView(View view,int newPosition){
        if(view == null) return;
        if(playPosition!=newPosition){
            view.setBackgroundResource(R.drawable.audio_voice_gray_sound3);
        }else{
            playView = view;
            if(state == PlayState.PLAYING){
                // Re-sends MSG_PLAYING so the animation restarts on the reused view that now shows
                // the playing row.
                handler.sendEmptyMessage(MSG_PLAYING);
            }else{
                stopAnimation();
            }
        }
    }

    public void stop(){
        // Cleared before the IDLE check, so a task that has started but not yet passed its first
        // check is cancelled too, even though state is still IDLE at that point.
        synchronized (cancelLock) { currentTask = null; }
        // The IDLE check makes repeated calls, including the one from the completion listener, do
        // nothing.
        if(state == PlayState.IDLE) return;
        try{
            state = PlayState.IDLE;
            // Pending PREPARING/PLAYING messages are cleared first so MSG_STOP is the last view
            // update.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MSG_STOP);
            if(mediaPlayer != null){mediaPlayer.stop();}
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The finally block runs even if MediaPlayer.stop throws in a state it rejects.
            AppStateUtils.setAudioActive(BaseApplication.getContext(),false);
            resetAudioModeDelayed();//恢复外放模式
        }
    }

    /**
     * Runs 100 ms later on its own thread. The class lock keeps it from interleaving with
     * PlayerTask's mode switch and start.
     */
    private void resetAudioModeDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ListAudioPlayer.class) {
                        // The sleep happens inside the class lock, so a PlayerTask that reaches
                        // its route switch waits for this reset and then applies its own mode
                        // last.
                        Thread.sleep(100);
                        setAudioMode(AudioManager.MODE_NORMAL);//恢复外放模式
                    }
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * After release, the next play builds a new MediaPlayer.
     */
    public void release(){
        try{
            // Queued view messages are dropped so that none of them touch the view after release.
            handler.removeCallbacksAndMessages(null);
            if(mediaPlayer != null){
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playView = null;
            playTag = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void play(String url, View view, int playPosition) {
        try{
            // The network check runs first, before the tap is compared with the current clip.
            if(!NetworkUtils.isNetworkAvailable(context)){
                Toast.makeText(context, R.string.error_message_network_disconnected, Toast.LENGTH_SHORT).show();
                return;
            }else if(TextUtils.isEmpty(url) || view == null){
                Toast.makeText(context, R.string.play_link_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Tapping the view of the clip that is preparing or playing only stops it. Any other
            // tap stops the current clip and starts the new one.
            boolean needStop = false;
            // A null playTag skips this test, so after a clip started from an untagged view, every
            // tap starts playback again.
            if(playTag != null && playTag.equals(view.getTag())){
                if(playTag.equals(view.getTag()) && (state==PlayState.PLAYING || state == PlayState.PRAPARED)){
                    needStop = true;//同一个且正在播放时只停止
                }
            }
            if(needStop){
                stop();
                return;
            }
            // Stops the old clip before the new one starts. stop also clears currentTask, so an
            // old task that is still preparing never starts.
            stop();

            if(playView != null){
                // The old row is reset here directly. When play runs on the handler's thread, the
                // MSG_STOP that stop() queued is handled only after playView has moved to the new
                // view.
                playView.setBackgroundResource(R.drawable.audio_voice_gray_sound3);
            }

            playView = view;
            playTag = view.getTag();
            audioUrl = url;
            // refreshView reads this position to decide which row shows the animation.
            this.playPosition = playPosition;

            // play returns at once while preparation happens on the new thread.
            startPlayThread();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context,R.string.play_audio_error_tip,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the current view, tag and position, and skips the network and empty-URL checks that
     * play() does.
     */
    public void playUrl(String url){
        try{
            // audioUrl is set before stop and before the new thread, because startPlayThread reads
            // it.
            this.audioUrl = url;
            stop();
            startPlayThread();
        }catch (Exception e){
            if(mediaPlayer != null){
                release();
            }
        }
    }

    private class PlayerTask implements  Runnable{
        String url;
        public PlayerTask(String url){
            this.url = url;
        }
        @Override
        public void run() {
            synchronized (playLock) {
            try{
                synchronized (cancelLock) {
                    // A task superseded while it waited on playLock quits before touching the
                    // player or the state.
                    if (currentTask != this) return;
                    AppStateUtils.setAudioActive(BaseApplication.getContext(),true);
                    state = PlayState.PRAPARED;
                    // Done under cancelLock, so stop cannot clear currentTask between the check
                    // and these updates.
                    handler.sendEmptyMessage(MSG_PREPARING);
                }
                final Uri playUrl = Uri.parse(url);
                // reset() returns a reused player to idle so setDataSource can be called again.
                if(mediaPlayer == null){
                    mediaPlayer = new MediaPlayer();
                }else{
                    mediaPlayer.reset();
                }
                mediaPlayer.setDataSource(context, playUrl);
                // The natural end of a clip goes through stop, so state, icon and audio route
                // reset the same way as after a manual stop.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                    }
                });
                // prepare() blocks until the stream is ready, which is why this runs off the
                // caller's thread.
                mediaPlayer.prepare();
                // Locks are taken in this order: the class lock first, then cancelLock. stop takes
                // only cancelLock and the delayed reset takes only the class lock, so the order
                // never inverts.
                synchronized (ListAudioPlayer.class) {
                    synchronized (cancelLock) {
                    // Second checkpoint: a stop or a newer play during the blocking prepare leaves
                    // currentTask different, so this task returns without starting playback.
                    if (currentTask != this) return;
                    // The saved preference decides the route. Communication mode goes to the
                    // earpiece and also shows the tip.
                    int playMode = getAudioMode();
                    setAudioMode(playMode);//切换到播放模式
                    if (playMode == AudioManager.MODE_IN_COMMUNICATION){
                        showAudioModeTip();
                    }
                    mediaPlayer.start();
                    state = PlayState.PLAYING;
                    handler.sendEmptyMessage(MSG_PLAYING);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // A superseded task leaves state and icons to the newer task or to stop; only the
                // current task reports the error.
                if (currentTask != this) return;
                state = PlayState.IDLE;
                handler.sendEmptyMessage(MSG_ERROR);
                resetAudioModeDelayed();//恢复外放模式
                AppStateUtils.setAudioActive(BaseApplication.getContext(),false);
            }
            }
        }
    }

    private void startPlayThread(){
        PlayerTask task = new PlayerTask(audioUrl);
        // currentTask is assigned before the thread starts, so the new task passes its first check
        // unless stop or another play runs in between.
        currentTask = task;
        new Thread(task).start();
    }

    private void stopAnimation(){
        // Stops the running frame animation before the background is swapped for the idle icon.
        if(animation != null && animation.isRunning()){
            animation.stop();
        }
        // Requires playView to be non-null. The handler checks it, and refreshView sets it before
        // calling.
        playView.setBackgroundResource(R.drawable.audio_voice_gray_sound3);
    }

    /**
     * Communication mode turns the speakerphone off; every other mode turns it on.
     */
    private void setAudioMode(int mode){
        // context is the application context taken in the constructor.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager, the route is left unchanged.
        if(audioManager != null){
            audioManager.setMode(mode);
            if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setSpeakerphoneOn(false);// 免提切换接听
            } else{
                audioManager.setSpeakerphoneOn(true);// 切换成免提模式，就是外放
            }
        }
    }
    public void switchAudioMode(int mode){
        // Saved first, so getAudioMode returns the new mode even when nothing is playing.
        PrefsHelper.getInstance().saveInt("global_audio_play_mode", mode, true);
        // The saved mode applies at once only while preparing or playing; otherwise it takes
        // effect on the next play.
        if (state == PlayState.PLAYING || state == PlayState.PRAPARED){
            setAudioMode(mode);//切换到播放模式
            if (mode == AudioManager.MODE_IN_COMMUNICATION){
                showAudioModeTip();
            }
        }
        // The hook runs whether or not the route changed right away.
        onAudioModeChanged(mode);
    }

    /**
     * Hook for subclasses; this class does nothing here.
     */
    public void onAudioModeChanged(int audioMode){
      //Empty implement
    }

    public int getAudioMode(){
        // With nothing saved, the default is MODE_NORMAL, which means speaker.
        return PrefsHelper.getInstance().getInt("global_audio_play_mode", AudioManager.MODE_NORMAL);
    }

    /**
     * 在anchor下方显示听筒/外放切换弹窗
     */
    public void showAudioModeToggle(View anchor) {
        // Inflated without a parent; the popup supplies its own window.
        View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.common_toggle_audio_mode_layout, null);
        // Captured when the popup is built; a click switches to the opposite of this value.
        final int audioMode = getAudioMode();
        if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            ((TextView) contentView.findViewById(R.id.tv_toggle_content)).setText(R.string.audio_mode_toggle2speaker);
        } else {
            ((TextView) contentView.findViewById(R.id.tv_toggle_content)).setText(R.string.audio_mode_toggle2communication);
        }
        // Measuring with 0 specs (UNSPECIFIED) gives the content size before it is shown.
        contentView.measure(0, 0);
        // Centers the popup over the anchor. An anchor of 200 px and content of 120 px give xoff
        // 40.
        final int xoff = (anchor.getMeasuredWidth() - contentView.getMeasuredWidth()) / 2;
        // Lifts the popup above the anchor so its bottom sits spaceX3 below the anchor's top.
        // Anchor 100, content 60 and spaceX3 30 give yoff -130.
        final int yoff = -(anchor.getMeasuredHeight() + contentView.getMeasuredHeight() - context.getResources().getDimensionPixelSize(R.dimen.spaceX3));
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Compares with the mode captured when the popup was built, not with the current
                 // preference, and saves the opposite mode.
                 if (audioMode ==AudioManager.MODE_IN_COMMUNICATION){
                     switchAudioMode(AudioManager.MODE_NORMAL);
                     Toast.makeText(context,R.string.audio_mode_toggle2speaker_tip,Toast.LENGTH_SHORT).show();
                     popupWindow.dismiss();
                 }else{
                     switchAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                     Toast.makeText(context,R.string.audio_mode_toggle2communication_tip,Toast.LENGTH_SHORT).show();
                     popupWindow.dismiss();
                 }
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.FadeAnim);
        // A transparent background lets the popup dismiss on outside touches. On platforms before
        // Marshmallow, a popup with no background ignores them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Shown as a drop-down from the anchor and moved by the offsets computed above.
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAudioModeTip(){
        // May be called from PlayerTask's worker thread, so the window is added on the main
        // looper.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if(windowManager == null){
                    return;
                }
                final View audioModeTip = View.inflate(context, R.layout.common_audio_mode_tip, null);
                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                mLayoutParams.height = LayoutParams.WRAP_CONTENT;
                mLayoutParams.width = LayoutParams.MATCH_PARENT;
                // Full width, pinned to the top left, and pushed down by the title bar height.
                mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                mLayoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.title_height);
                mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不获取焦点
                mLayoutParams.format = PixelFormat.TRANSLUCENT;

                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(audioModeTip, mLayoutParams);

                // The tip removes itself after 2000 ms.
                audioModeTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posting on the tip view itself ties the removal to that view's own
                        // queue.
                        windowManager.removeView(audioModeTip);
                    }
                }, 2000);
            }
        });

    }

    public void updateAudioModeIcon(final TextView toggleBtn) {
        // One dp in pixels. The icon is 16 dp square with 10 dp padding, so density 3 gives 48 px
        // and 30 px.
        int scaleUnit = ScreenUtils.dpToPx(context,1);
        int audioMode = getAudioMode();
        if (audioMode == AudioManager.MODE_IN_COMMUNICATION){
            Drawable toggleMode = context.getResources().getDrawable(R.drawable.audio_telephone_receiver);
            toggleMode.setBounds(0, 0, 16*scaleUnit, 16*scaleUnit);
            // MULTIPLY tints the receiver icon with the given color.
            toggleMode.setColorFilter(ContextCompat.getColor(context,R.color.color_52504f), PorterDuff.Mode.MULTIPLY);
            toggleBtn.setCompoundDrawablePadding(10*scaleUnit);
            toggleBtn.setCompoundDrawables(null, null, toggleMode, null);
        }else{
            // In speaker mode the button shows no icon.
            toggleBtn.setCompoundDrawables(null, null, null, null);
        }
    }

    public void onCallStateChanged(int state) {
        // Playback stops when a call starts ringing and when the call state returns to idle.
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_IDLE) {
            this.stop();
        }
    }


}
