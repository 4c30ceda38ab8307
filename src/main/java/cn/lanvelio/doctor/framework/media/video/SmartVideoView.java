/*
 * Wraps a VideoView, inflated from a layout, with a loading indicator and a two-stage give-up rule
 * for playback. play sets the source and arms a delayed timeout message, and onPrepared cancels
 * that message and hides the loading view. The timeout handler and onError share retryCount to
 * decide when to stop playback, show an error dialog, set hasError and notify the ErrorCallback.
 * release cancels the pending timeout and drops the VideoView; a later play looks it up again from
 * rootView.
 */
package cn.lanvelio.doctor.framework.media.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;

/**
 * 视频播放器
 */
public class SmartVideoView extends FrameLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private final static String TAG = "SmartVideoView";

    private final static int FIRST_TIMEOUT_MS = 1000 * 30;

    private final static int RETRY_TIMEOUT_MS = 1000 * 15;

    public final static int STATE_ERROR = 1;
    private final static int MSG_PLAYBACK_TIMEOUT = 0x5b8;

    private VideoView videoView;
    private View loadingView;
    private TextView errorText;

    private ErrorCallback errorCallback;

    /**
     * Set true by every give-up path and by release, and cleared only at the start of play.
     */
    public boolean hasError = false;
    /**
     * Shared by the timeout handler and onError. play never resets it, so once it reaches 1, later
     * timeouts use the 15 s delay and the next timeout or second error gives up.
     */
    private int retryCount = 0;

    private Context context;

    private View rootView;

    public SmartVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's children to this FrameLayout, so
        // rootView is this view. The ids looked up in bindViews must exist in that layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_media_player, this);
        bindViews();
    }

    public SmartVideoView(Context context) {
        this(context, null);
    }

    public SmartVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindViews() {
        videoView = rootView.findViewById(R.id.media_player);
        loadingView = rootView.findViewById(R.id.view_loading);
        errorText = rootView.findViewById(R.id.error);
    }

    public SmartVideoView play(String url){
        hasError = false;
        if(videoView == null){
            videoView = rootView.findViewById(R.id.media_player);
        }
        loadingView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        if (url != null && !url.isEmpty()) {
            try {
                videoView.setVideoPath(url);
            } catch (UnsatisfiedLinkError e) {
                new AlertDialog.Builder(context).setMessage("非常抱歉，暂时不支持当前设备。")
                        .setPositiveButton(R.string.warning_connection_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity) context).finish();
                            }
                        }).setCancelable(false).show();
                notifyError();
            }

            // With retryCount 0 the first wait is 30 000 ms; after an earlier timeout or error it
            // is 15 000 ms.
            timeoutHandler.sendEmptyMessageDelayed(MSG_PLAYBACK_TIMEOUT, retryCount == 0 ? FIRST_TIMEOUT_MS : RETRY_TIMEOUT_MS);
        } else {
            videoView.stopPlayback();
            loadingView.setVisibility(View.GONE);
            DialogHelper.showSimpleDialog(getContext(), "",
                    getResources().getString(R.string.error_message_play_video),
                    getResources().getString(R.string.known), null);
            hasError = true;
            notifyError();
        }
        return this;
    }

    /**
     * Built with the Handler constructor that takes no Looper, during field initialisation, so
     * messages run on the thread that constructs the view.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYBACK_TIMEOUT:
                    // Example from a fresh view: if onPrepared does not arrive within 30 s,
                    // retryCount becomes 1 and a 15 s wait is armed. If the view is still
                    // unprepared after that, this branch stops playback after 45 s in total. The
                    // source is not reloaded between the two waits.
                    if (retryCount == 1) {
                        videoView.stopPlayback();
                        loadingView.setVisibility(View.GONE);
                        DialogHelper.showSimpleDialog(context, "",
                                getContext().getString(R.string.error_message_play_video),
                                getContext().getString(R.string.known), null);
                        hasError = true;
                        notifyError();
                    } else {
                        retryCount++;
                        // retryCount is at least 1 after the increment, so this always waits 15
                        // 000 ms.
                        timeoutHandler.sendEmptyMessageDelayed(MSG_PLAYBACK_TIMEOUT, retryCount == 0 ? FIRST_TIMEOUT_MS : RETRY_TIMEOUT_MS);
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public void onPrepared(MediaPlayer mp) {
        timeoutHandler.removeMessages(MSG_PLAYBACK_TIMEOUT);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        loadingView.setVisibility(View.GONE);
        // Without a network the error only hides the loading view, and the pending timeout can
        // still give up later.
        if (NetworkUtils.isNetworkAvailable()) {
            // The first error is only counted while the timeout keeps running. A second error
            // gives up at once and cancels the timeout, so the timeout cannot show a second
            // dialog.
            if (retryCount < 1) {
                retryCount++;
            } else {
                timeoutHandler.removeMessages(MSG_PLAYBACK_TIMEOUT);
                videoView.stopPlayback();
                DialogHelper.showSimpleDialog(getContext(), "",
                        getResources().getString(R.string.error_message_play_video),
                        getResources().getString(R.string.known), null);
                hasError = true;
                notifyError();
            }
        }
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog or report completion.
        return true;
    }

    public void release(){
        timeoutHandler.removeMessages(MSG_PLAYBACK_TIMEOUT);
        loadingView.setVisibility(View.GONE);
        if (videoView != null) {
            videoView.stopPlayback();
            hasError = true;
            // Cleared so this view stops holding the player; play looks it up again by id.
            videoView = null;
        }
    }

    private void notifyError() {
        if (errorCallback != null) {
            errorCallback.onPlaybackError();
        }
    }

    public void setErrorCallBack(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    interface ErrorCallback {
        void onPlaybackError();
    }
}
