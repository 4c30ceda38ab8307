/*
 * Detects the soft keyboard by watching global layout of the window's content view and comparing
 * its height with the visible display frame. attach registers for layout callbacks and stores the
 * callback. Each layout pass reports only when the visible height has changed, and
 * unregisterLayoutListener removes the registration.
 */
package cn.lanvelio.doctor.framework.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class FullScreenKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "KeyboardChangeListenerAdapterFullScreen";

    private KeyboardVisibilityCallback listener;
    private View contentView;
    private int lastVisibleHeight;
    private int screenHeight;

    /**
     * Does nothing when the view or the content view is missing, in which case no layout callbacks
     * arrive.
     */
    private void registerLayoutListener(View view) {
        if (view == null) {
            return;
        }
        View root = view.getRootView();
        if (root != null) {
            contentView = root.findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    public void unregisterLayoutListener() {
        if (contentView != null) {
            // removeOnGlobalLayoutListener exists from API 16; below that level the listener stays
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public void attach(View view, KeyboardVisibilityCallback listener) {
        registerLayoutListener(view);
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // height of the visible window area
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            // in full screen screenHeight also includes height of status bar
            int screenHeight = contentView.getHeight();
            int heightDiff = screenHeight - visibleHeight;
            // Example: content 2000 and visible 1200 give 800, which is over a quarter, so the
            // keyboard counts as shown; visible 1900 gives 100, so it counts as hidden. A
            // difference equal to the full height, meaning a visible height of 0, is reported as
            // hidden.
            if (heightDiff > (screenHeight / 4) && heightDiff != screenHeight) {
                listener.onKeyboardChanged(true, heightDiff, visibleHeight);
            } else {
                listener.onKeyboardChanged(false, heightDiff, visibleHeight);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
    public interface KeyboardVisibilityCallback {
        void onKeyboardChanged(boolean isVisible, int keyboardHeight, int visibleHeight);
    }
}
