/*
 * Overlays the loading and result states of a request on top of its own content. It is driven
 * through ServiceCallback: onStart shows a progress view inflated once at construction, onSuccess
 * hides both overlays, and onFailed swaps in a state view chosen by the error code, with each
 * outcome also forwarded to an optional LoadingCallBack. At most one state view is attached at a
 * time, because showStatus and showText remove the current one before inflating its replacement.
 * Tapping a non-text state view asks the callback to retry, but only while some network is
 * available.
 */
package cn.lanvelio.doctor.framework.ui.widget.animate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import org.json.JSONObject;

public class LoadingLayout extends FrameLayout implements ServiceCallback {

    /**
     * Resource ids read from the ViewLoadingCallBack styleable, so each state can use its own
     * layout; without an attribute, loading uses view_progress and the four message states use
     * view_message.
     */
    private int loadingLayoutRes;

    private int errorLayoutRes;

    private int emptyLayoutRes;

    private int networkErrorLayoutRes;

    private int textLayoutRes;

    /**
     * When true, error code 3 removes the current state view and shows nothing in its place.
     */
    private boolean hideEmptyView = false;

    private boolean showLoadingOnStart = false;

    private LoadingCallBack callback;

    /**
     * One-shot flag: the next showLoading keeps the progress view hidden and then clears it, so
     * only one load is affected.
     */
    private boolean hideProcess;

    /**
     * The state view currently attached, replaced each time showStatus or showText builds a new
     * one.
     */
    private View stateView;

    private View loadingView;

    private Context hostContext;

    public LoadingLayout(Context context) {
        // This path has no XML attributes, so every layout falls back to its default.
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        readAttributes(context, attrs);
    }

    /**
     * Positions 0 to 6 index R.styleable.ViewLoadingCallBack. The loading view is only created
     * when a TypedArray is obtained.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ViewLoadingCallBack);
        if (tArray != null) {
            loadingLayoutRes = tArray.getResourceId(0, R.layout.view_progress);
            errorLayoutRes = tArray.getResourceId(2, R.layout.view_message);
            emptyLayoutRes = tArray.getResourceId(3, R.layout.view_message);
            networkErrorLayoutRes = tArray.getResourceId(4, R.layout.view_message);
            textLayoutRes = tArray.getResourceId(1, R.layout.view_message);
            hideEmptyView = tArray.getBoolean(6, false);
            showLoadingOnStart = tArray.getBoolean(5, false);
            // Must follow the line that reads loadingLayoutRes, because setupLoadingView inflates
            // that resource.
            setupLoadingView(context);
            tArray.recycle();
        }
    }

    private void setupLoadingView(Context context) {
        // Inflating with this as parent but not attaching lets the XML layout params be resolved
        // for a FrameLayout; addView then attaches the view hidden.
        loadingView = LayoutInflater.from(context).inflate(loadingLayoutRes, this, false);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            // This runs inside the constructor, before any XML children are added, so the progress
            // view is the first child and draws beneath them unless it is brought to front.
            addView(loadingView);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        hideLoading();
        hideStateView();
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailed(int error, String info) {
        //1.添加error提示
        hideLoading();
        showStatus(error, info);
        if (callback != null) {
            callback.onError(error, info);
        }
    }

    /**
     * Codes: 1 is network error, 2 is error, 3 is empty, and 5 is plain text showing message. Code
     * 5 casts the inflated root to TextView, so textLayoutRes must have a TextView root.
     */
    public void showStatus(int error, String message) {
        if (stateView != null) {
            removeView(stateView);
        }
        switch (error) {
            case 1:
                stateView = LayoutInflater.from(hostContext).inflate(networkErrorLayoutRes, this, false);
                break;
            case 2:
                stateView = LayoutInflater.from(hostContext).inflate(errorLayoutRes, this, false);
                break;
            case 3:
                if (!hideEmptyView) {
                    stateView = LayoutInflater.from(hostContext).inflate(emptyLayoutRes, this, false);
                } else {
                    return;
                }
                break;
            case 5:
                stateView = LayoutInflater.from(hostContext).inflate(textLayoutRes, this, false);
                ((TextView) stateView).setText(message);
                break;
        }

        if (stateView != null) {
            // Text states get no retry listener. For other states, a tap does nothing when no
            // callback is set or the network type is NETWORK_NONE.
            if (error != 5) {
                stateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != callback && NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
                            callback.onRetry();
                        }
                    }
                });
            }
            stateView.setVisibility(VISIBLE);
            // MATCH_PARENT makes the state view cover the whole layout.
            addView(stateView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

    }

    /**
     * Only code 5 builds a view: drawableId is shown above the text with 10dp between them and
     * 40dp of bottom padding. Unlike showStatus, it wraps its content and sets no retry listener.
     */
    public void showText(int error, String message, int drawableId) {
        if (stateView != null) {
            removeView(stateView);
        }
        switch (error) {
            case 5:
                stateView = LayoutInflater.from(hostContext).inflate(textLayoutRes, this, false);
                // If textLayoutRes has a non-TextView root, the view is still shown but without
                // message or icon.
                if (stateView instanceof TextView) {
                    TextView textView = (TextView) stateView;
                    textView.setText(message);
                    textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(10.0F));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
                    textView.setPadding(0, 0, 0, ScreenUtils.dpToPx(40.0F));
                }
                break;
        }

        if (stateView != null) {
            stateView.setVisibility(VISIBLE);
            addView(stateView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void onStart() {
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
        showLoading();
    }

    public void hideStateView() {
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
    }

    public void showStateView() {
        if (stateView != null) {
            stateView.setVisibility(VISIBLE);
            // Raises the view above content children added after it.
            stateView.bringToFront();
        }
    }

    /**
     * Example: setHideProcess(true) followed by onStart keeps the progress view hidden, and the
     * next onStart shows it again.
     */
    public void showLoading() {
        hideStateView();
        if (loadingView != null) {
            loadingView.bringToFront();
            if (hideProcess) {
                loadingView.setVisibility(GONE);
                hideProcess = false;
            } else {
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }


    public void setOnLoadingLayoutCallBack(LoadingCallBack onLoadingLayoutCallBack) {
        this.callback = onLoadingLayoutCallBack;
    }

    public void setHideProcess(boolean hideProcess) {
        this.hideProcess = hideProcess;
    }

    /**
     * Returns false when no progress view exists.
     */
    public boolean isLoading() {
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * onRetry comes from tapping a state view; onError and onSuccess forward the ServiceCallback
     * results after the overlays are updated.
     */
    public interface LoadingCallBack {
        public void onRetry();

        public void onError(int error, String hint);

        public void onSuccess(JSONObject result);
    }


}
