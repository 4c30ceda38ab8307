/*
 * The returned value becomes PhotoView's fling result; with no listener, a fling returns false.
 */
package cn.lanvelio.doctor.uikit.component.photoview;

import android.view.MotionEvent;

/**
 * Hears a one-finger fling on the photo.
 */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
