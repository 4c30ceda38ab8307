/*
 * PhotoView calls this after each matrix update, but only while a photo is set.
 */
package cn.lanvelio.doctor.uikit.component.photoview;

import android.graphics.RectF;

/**
 * Hears each change of the photo's zoom or position, with the rectangle the photo now fills.
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
