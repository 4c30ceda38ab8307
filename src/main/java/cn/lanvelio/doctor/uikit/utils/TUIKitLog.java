/*
 * Passes the tag and message straight to Android's error log.
 */
package cn.lanvelio.doctor.uikit.utils;

import android.util.Log;

/**
 * The chat kit's log.
 */
public class TUIKitLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
