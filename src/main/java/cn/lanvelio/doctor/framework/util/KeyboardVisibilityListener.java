/*
 * Reports the keyboard showing and hiding by tracking the content view's height across layout
 * passes. Either constructor finds android.R.id.content and registers for global layout. The first
 * nonzero height becomes the full-height baseline, and later height changes are reported against
 * it to the listener given to setListener.
 */
package cn.lanvelio.doctor.framework.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘变化监听器，可以作为观察者模式处理键盘的变化。
 *
 */

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ListenerHandler";

    private View contentView;
    private KeyboardStateListener listener;
    private int lastHeight;
    /**
     * Taken from the first nonzero layout; if the keyboard is already open at that point, later
     * heights are measured against that smaller value.
     */
    private int fullHeight;
    public void setListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    public KeyboardVisibilityListener(Activity activity) {
        if (activity == null) {
            return;
        }

        contentView = findContentView(activity);
        if (contentView != null) {
            registerLayoutListener();
        }
    }

    public KeyboardVisibilityListener(View view) {
        if (view == null) {
            return;
        }

        View root = view.getRootView();
        if (root != null) {
            contentView = root.findViewById(android.R.id.content);
            if (contentView != null) {
                registerLayoutListener();
            }
        }
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void registerLayoutListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int currentHeight = contentView.getHeight();
        // A height of 0 means the view is not laid out yet; it is ignored so it never becomes the
        // baseline.
        if (currentHeight == 0) {
            return;
        }

        boolean isHeightChanged = false;
        if (lastHeight == 0) {
            lastHeight = currentHeight;
            fullHeight = currentHeight;
        } else if (lastHeight != currentHeight) {
            lastHeight = currentHeight;
            isHeightChanged = true;
        }
        if (isHeightChanged) {
            int keyboardHeight = 0;
            boolean isKeyboardShowing = true;
            // Example: full 1800 and current 1000 report visible with 800, and returning to 1800
            // reports hidden with 0.
            if (fullHeight != currentHeight) {
                keyboardHeight = fullHeight - currentHeight;
            } else {
                isKeyboardShowing = false;
            }
            // Changes that happen before a listener is set still update lastHeight but are not
            // reported.
            if (listener != null) {
                listener.onKeyboardChanged(isKeyboardShowing, keyboardHeight);
            }
        }
    }

    public void unregisterLayoutListener() {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
    public interface KeyboardStateListener {
        void onKeyboardChanged(boolean isVisible, int keyboardHeight);
    }
}
