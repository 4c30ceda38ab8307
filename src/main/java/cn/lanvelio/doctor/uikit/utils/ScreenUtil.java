/*
 * Uses the system display density and rounds: 10 dp at density 3 gives 30 px, and 2.5 dp gives 8.
 */
package cn.lanvelio.doctor.uikit.utils;

import android.content.res.Resources;

/**
 * Screen measures for the chat kit.
 */
public class ScreenUtil {
    public static int getPxByDp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
