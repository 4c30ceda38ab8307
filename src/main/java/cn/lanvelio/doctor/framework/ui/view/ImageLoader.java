/*
 * A single shared instance whose resizeView only passes the view and size to ViewSizeHelper's
 * shared instance.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.widget.ImageView;

/**
 * Sizes image views before their picture loads.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void resizeView(ImageView view, int width, int height) {
        ViewSizeHelper.getInstance().setSize(view, width, height);
    }
}
