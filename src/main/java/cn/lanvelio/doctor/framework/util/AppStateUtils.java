/*
 * Keeps one static flag for whether the app's audio is active and turns each change of it into a
 * request for, or a release of, the system audio focus. Every public setter forwards to
 * setAudioActive, which is synchronized and ignores calls that leave the flag as it is, so the
 * same request or release is never made twice in a row.
 */
package cn.lanvelio.doctor.framework.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the app is playing or recording sound (audio, video, a page's media). While it is, the
 * app holds the audio focus, so other apps' sound pauses; when it stops, the focus is given back.
 * The many setters are the names the screens use for this one state.
 */
public class AppStateUtils {

    /**
     * Shared by every setter; it changes even when no AudioManager is available.
     */
    private static boolean active;

    /**
     * Focus changes are not acted on, so losing focus to another app leaves active as it is.
     */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    public static boolean isActive() {
        return active;
    }

    public static synchronized void setAudioActive(Context context, boolean isActive) {
        // E.g. two setPlaying(true) calls request focus only once.
        if (active == isActive) {
            return;
        }
        active = isActive;
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (isActive) {
            // abandonAudioFocus below is passed this same listener object, which is how the
            // release is matched to this request.
            am.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            am.abandonAudioFocus(FOCUS_LISTENER);
        }
    }

    public static void setActive(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setAnswered(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setAppActive(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setAppForeground(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setAppPlaying(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setAppState(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setPlaybackActive(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setPlaying(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setState(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void setVideoPlaying(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void updateAppState(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }

    public static void markReported(Context context, boolean isActive) {
        setAudioActive(context, isActive);
    }
}
