/*
 * Keeps one shared MediaPlayer and the callback of the voice it plays. Each playRecord first stops
 * what is playing, so the earlier callback hears playComplete before the new one is stored. The
 * player prepares asynchronously and starts once prepared. Completion, an error and a failed setup
 * all go through stopPlayRecord, which releases the player and calls the callback once.
 */
package cn.lanvelio.doctor.uikit.component;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time (a local file or a URL). The callback hears when playback
 * ends, whether it completed, failed or was stopped.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;
    private AudioPlayCallback callback;

    public interface AudioPlayCallback {
        void playComplete();
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * True from playRecord until playback ends, including while the player is still preparing.
     */
    public boolean isPlayingRecord() {
        return player != null;
    }

    public void playRecord(String path, AudioPlayCallback callback) {
        stopPlayRecord();
        this.callback = callback;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayRecord();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayRecord();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayRecord();
        }
    }

    public void stopPlayRecord() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The callback is cleared before it is called. A callback that starts new playback
        // therefore keeps its own new callback, and a repeated stop calls nobody.
        AudioPlayCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.playComplete();
        }
    }
}
