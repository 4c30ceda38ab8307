/*
 * Colours the status bar and chooses dark or light icons by changing window flags and the decor
 * view's system UI visibility. Each step is gated on the API level that introduced it, so below
 * those levels the calls do nothing.
 */
package cn.lanvelio.doctor.framework.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, light or dark icons, and height.
 */
public class StatusBarUtil {

    /**
     * @param darkIcons dark status bar icons, for a light bar colour
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar ignores setStatusBarColor, so that flag is cleared and the
            // window is told to draw bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            setStatusBarMode(activity, darkIcons);
        }
    }

    /**
     * @param darkIcons true for dark icons on a light bar, false for light icons
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Only the light-status-bar bit changes; fullscreen or navigation bits set earlier
            // stay as they are.
            int flags = decor.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimension is looked up by name, giving 0 when it isn't found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
