/*
 * Collects screen helpers: display size and density, dp conversion, window and system bar modes,
 * the soft keyboard, a double-tap guard, and device text for log headers. Most conversions forward
 * to DensityUtil.dip2px. The only shared state is lastClickTime, which isFastDoubleClick reads and
 * writes under the class lock.
 */
package cn.lanvelio.doctor.framework.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Screen sizes and density, the soft keyboard, window modes and device facts used by the screens
 * and the logs.
 */
public class ScreenUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 500;
    /**
     * There is one value for the whole app, so a tap on one view can make the next tap on another
     * view count as fast.
     */
    private static long lastClickTime;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /** dp to pixels by the system's display metrics, for callers without a context. */
    public static int dp2px(float dp) {
        // Uses Resources.getSystem() so no context is needed; 16 dp at density 3.0 is 48.5, cut to
        // 48.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxBySystem(float dp) {
        return dp2px(dp);
    }

    /**
     * The size the callers hand as "ratio" is the wanted size in pixels, rounded.
     */
    public static int getSizeByRatio(ViewGroup.LayoutParams params, float ratio) {
        // Math.round rounds halves up: 12.5 gives 13 and -2.5 gives -2.
        return Math.round(ratio);
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void setFullScreen(Activity activity) {
        // Using the same value as the mask turns on only FLAG_FULLSCREEN and leaves the other
        // window flags as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavigationBar(Activity activity) {
        // Replaces the whole system UI visibility value, so bits set earlier, such as
        // StatusBarUtil's light status bar, are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive needs API 20; a missing power service reads as screen off.
        return pm != null && pm.isInteractive();
    }

    /** Whether the screen point (x, y) lies inside the view. */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both edges count as inside: a view at (100, 200) sized 50x40 accepts x from 100 to 150
        // and y from 200 to 240.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static void showSoftInput(View view) {
        // Focus comes first, because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftKeyboard(View view) {
        showSoftInput(view);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    /** Whether the text of the edit box is taller than the box, so it can scroll. */
    public static boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        // With no layout yet, the text height counts as zero.
        int scrollRange = editText.getLayout() == null ? 0 : editText.getLayout().getHeight();
        // extent is the visible text area: the box height minus the top and bottom compound
        // padding.
        int extent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int difference = scrollRange - extent;
        // Text 500 tall in a 300 extent gives a difference of 200, so the result is true at
        // scrollY 0. Text 200 tall gives -100, and at scrollY 0 both tests fail, so the result is
        // false.
        return difference != 0 && (scrollY > 0 || scrollY < difference - 1);
    }

    /** True when called again within half a second of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates lastClickTime, even a fast one, so steady taps 400 ms apart keep
        // counting as fast. The very first call compares against 0 and returns false.
        boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static String createUniqueId() {
        return getUuid().replace("-", "");
    }

    /** The current time in milliseconds, as text. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "Brand: " + Build.BRAND + "\nModel: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\nScreen: " + dm.widthPixels + "x" + dm.heightPixels
                + "\nApp version: " + getVersionName(context);
    }

    public static String getLogHeader(Context context) {
        // Locale.CHINA fixes the formatting of the timestamp whatever the device language.
        return "#-------" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + "-------\n" + getDeviceInfo(context);
    }

    /** Ends each line with the platform line separator. */
    public static String formatLogText(String text) {
        String separator = System.getProperty("line.separator", "\n");
        // CRLF is folded to LF first so it isn't doubled, and a null text gives an empty string:
        // "a\r\nb" becomes "a", the separator, then "b".
        return text == null ? "" : text.replace("\r\n", "\n").replace("\n", separator);
    }
}
