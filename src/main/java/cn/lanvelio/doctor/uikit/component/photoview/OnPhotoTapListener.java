/*
 * Called only for taps inside the photo's rectangle, once a single tap is confirmed.
 */
package cn.lanvelio.doctor.uikit.component.photoview;

import android.widget.ImageView;

/**
 * Hears a tap on the photo; x and y are fractions (0 to 1) of the photo's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
