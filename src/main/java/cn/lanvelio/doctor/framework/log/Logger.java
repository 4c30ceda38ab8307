/*
 * Thin static wrapper over android.util.Log. Every method converts its argument with
 * String.valueOf, so a null message logs as "null" instead of throwing. Every method except
 * e(String, String) uses the fixed tag.
 */
package cn.lanvelio.doctor.framework.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static log calls of the app, written to logcat under one tag.
 */
public class Logger {

    public static final String TAG = "doctor";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The only method that takes a tag from the caller instead of using TAG.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printJson(JSONObject json) {
        try {
            // Indents by two spaces. If toString throws, the compact form is logged instead.
            Log.d(TAG, json == null ? "null" : json.toString(2));
        } catch (JSONException e) {
            Log.d(TAG, String.valueOf(json));
        }
    }

    /**
     * Logs where it is called from: the caller's class, method and line.
     */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            // stack[0] is trace itself, so stack[1] is the method that called it.
            Log.d(TAG, stack[1].toString());
        }
    }
}
