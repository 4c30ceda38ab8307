/*
 * Adds and removes full-size overlay views inside a container. Each overlay is tagged, and the tag
 * is what lets the show methods skip duplicates and lets remove find the overlay again. Loading
 * and retry overlays are independent, so both can be present at once; hiding one leaves the other.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.animate.ViewAnimLoadingBlack;

/**
 * The loading and retry overlays of the base screens, laid over the given container (the
 * activity's content, or the fragment's root).
 */
public class LoadingViewHelper {

    /**
     * These tags are the only way an overlay is found again, so they must stay distinct from any
     * other view tags in the container.
     */
    private static final String TAG_LOADING = "page_state_loading";
    private static final String TAG_RETRY = "page_state_retry";

    public static void showLoading(Context context, ViewGroup parent) {
        // A null container is ignored, and an existing loading overlay blocks a second one.
        // Repeated calls therefore add at most one overlay.
        if (parent == null || parent.findViewWithTag(TAG_LOADING) != null) {
            return;
        }
        // attachToRoot is false, so the view is added by the addView below with match-parent
        // params and is not added twice.
        View loading = LayoutInflater.from(context).inflate(R.layout.view_progress, parent, false);
        loading.setTag(TAG_LOADING);
        // Making the overlay clickable makes it consume taps, so views underneath don't react
        // while it is shown.
        loading.setClickable(true);
        parent.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The animation starts only when the inflated root itself is a ViewAnimLoadingBlack.
        if (loading instanceof ViewAnimLoadingBlack) {
            ((ViewAnimLoadingBlack) loading).startAnimation();
        }
    }

    public static void hideLoading(ViewGroup parent) {
        remove(parent, TAG_LOADING);
    }

    /**
     * Shows the network-failure message with a retry button that runs the listener.
     */
    public static void showRetry(Context context, ViewGroup parent, View.OnClickListener retryListener) {
        if (parent == null || parent.findViewWithTag(TAG_RETRY) != null) {
            return;
        }
        // This uses the same duplicate guard and the same touch-blocking setup as showLoading.
        View retry = LayoutInflater.from(context).inflate(R.layout.view_message, parent, false);
        retry.setTag(TAG_RETRY);
        retry.setClickable(true);
        ((ImageView) retry.findViewById(R.id.message_img)).setImageResource(R.drawable.error_net);
        ((TextView) retry.findViewById(R.id.message_text)).setText(R.string.error_message_click_to_refresh);
        View button = retry.findViewById(R.id.message_btn);
        // The button is made visible explicitly, so the layout may keep it hidden by default.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(retryListener);
        parent.addView(retry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideRetry(ViewGroup parent) {
        remove(parent, TAG_RETRY);
    }

    /**
     * A null container is a no-op, so hide calls are harmless before anything is shown.
     */
    private static void remove(ViewGroup parent, String tag) {
        if (parent == null) {
            return;
        }
        // findViewWithTag searches the whole subtree, so the overlay is removed from its own
        // parent, which is not necessarily the container passed in.
        View view = parent.findViewWithTag(tag);
        if (view != null) {
            // The animation is stopped before the view is detached, mirroring the start in
            // showLoading.
            if (view instanceof ViewAnimLoadingBlack) {
                ((ViewAnimLoadingBlack) view).stopAnimation();
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
