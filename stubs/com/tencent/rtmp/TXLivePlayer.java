/*
 * Stand-in for the Tencent LiteAV player (com.tencent.rtmp). The real player is a native
 * decoder and renderer that can't run here; this plain one checks the URL as the player does,
 * keeps the play state and reports the start of playback (loading, then begin) to its listener
 * on the main thread. It draws no frames.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private TXLivePlayConfig config;
    private String url;
    private boolean playing;
    private boolean paused;
    private boolean mute;
    private int renderMode;
    private int position;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * The config is kept but never read, while the real player sizes its buffer from it.
     */
    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** 0 started, -1 empty URL, -2 URL the type can't play, -3 unknown type. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.trim().length() == 0) {
            return -1;
        }
        if (playType < PLAY_TYPE_LIVE_RTMP || playType > PLAY_TYPE_VOD_MP4) {
            return -3;
        }
        String u = playUrl.trim().toLowerCase();
        boolean ok = playType == PLAY_TYPE_LIVE_RTMP ? u.startsWith("rtmp://")
                : u.startsWith("http://") || u.startsWith("https://") || u.startsWith("file:") || u.startsWith("/");
        if (!ok) {
            return -2;
        }
        url = playUrl;
        playing = true;
        paused = false;
        position = 0;
        event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, "loading");
        // No PLAY_EVT_PLAY_PROGRESS or PLAY_EVT_PLAY_END ever follows, and onNetStatus is never
        // called, while the real player keeps sending progress, reports the end of a file and
        // sends network status at intervals.
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "playing");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        url = null;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Seconds. */
    public int seek(int time) {
        position = Math.max(0, time);
        return 0;
    }

    private void event(final int event, final String msg) {
        handler.post(new Runnable() {
            public void run() {
                if (playing && listener != null) {
                    Bundle b = new Bundle();
                    b.putString(TXLiveConstants.EVT_MSG, msg);
                    b.putLong("EVT_TIME", System.currentTimeMillis());
                    listener.onPlayEvent(event, b);
                }
            }
        });
    }
}
