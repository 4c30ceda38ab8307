/*
 * Sends chat log lines to Logcat at debug level; the private constructor leaves only the static
 * method.
 */
package cn.lanvelio.doctor.business.imchat.config;

import android.util.Log;

/**
 * Log output of the chat and push parts.
 */
public class ChatLog {

    private ChatLog() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
