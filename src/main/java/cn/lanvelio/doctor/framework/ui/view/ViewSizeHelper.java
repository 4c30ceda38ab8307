/*
 * Writes explicit pixel sizes into a view's layout params through one shared instance;
 * applyAspectRatio works out the height and passes it to setSize, which leaves any side given as
 * -1 as it is.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size in its layout params.
 */
public class ViewSizeHelper {

    private static final ViewSizeHelper INSTANCE = new ViewSizeHelper();

    public static ViewSizeHelper getInstance() {
        return INSTANCE;
    }

    /** Width and height in pixels; -1 keeps that side as it is. */
    public void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no params gets wrap-content on both sides, so a side passed as -1 takes
            // the size of its content.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != -1) {
            params.width = width;
        }
        if (height != -1) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** The given width, and the height that keeps widthRatio:heightRatio. */
    public void applyAspectRatio(View view, int width, int widthRatio, int heightRatio) {
        // Example: width 300 at 16:9 gives 300 * 9 / 16 = 168.75, which rounds to 169.
        setSize(view, width, Math.round(width * (float) heightRatio / widthRatio));
    }
}
