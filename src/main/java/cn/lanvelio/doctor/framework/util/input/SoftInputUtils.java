/*
 * Shows the soft keyboard for a view by passing it to ScreenUtils.showSoftInput.
 */
package cn.lanvelio.doctor.framework.util.input;

import android.view.View;

import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

/**
 * Soft keyboard.
 */
public class SoftInputUtils {

    public static void showSoftInput(View view) {
        ScreenUtils.showSoftInput(view);
    }
}
