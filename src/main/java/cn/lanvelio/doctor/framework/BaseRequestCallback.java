/*
 * Base ServiceCallback that reports request stages to a RequestListener. It picks the listener
 * method by which keyword constant the requestName set by a subclass contains. The checks run in
 * the order init, update, commit, refresh, loadMore, so a name holding several keywords goes to
 * the first match: "initRefresh" calls onInitEnd. Only init, update and commit have start
 * callbacks, and RELOAD is never checked here. While requestName is null, nothing is reported.
 */
package cn.lanvelio.doctor.framework;

import android.support.annotation.NonNull;
import android.support.annotation.CallSuper;

import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestCallback implements ServiceCallback {
    /** 初始化操作 */
    public static final String    INIT      = "init";
    /** 刷新(下拉刷新) */
    public static final String    UPDATE    = "update";
    /** 提交操作 */
    public static final String    COMMIT    = "commit";
    /** 重新刷新数据 */
    public static final String    REFRESH   = "refresh";
    /** 加载更多 */
    public static final String    LOAD_MORE = "loadMore";
    /**
     * No branch in this class tests for this keyword.
     */
    public static final String    RELOAD    = "reload";
    /** 请求的名称 */
    protected String              requestName;
    /** 观察者 */
    private RequestListener       listener;

    /**
     * Both callbacks still return early if listener is null.
     */
    protected BaseRequestCallback(@NonNull RequestListener listener) {
        this.listener = listener;
    }

    /**
     * 请求开始
     */
    @CallSuper
    @Override
    public void onStart() {
        // Names matching only refresh or loadMore get no start notification.
        if (requestName == null || listener == null)
            return;
        if (requestName.contains(INIT)) {
            listener.onInitStart();
        } else if (requestName.contains(UPDATE)) {
            listener.onUpdateStart();
        } else if (requestName.contains(COMMIT)) {
            listener.onCommitStart();
        }
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        if (requestName == null || listener == null)
            return;
        if (requestName.contains(INIT)) {
            listener.onInitEnd(true, null);
        } else if (requestName.contains(UPDATE)) {
            listener.onUpdateEnd(true, null);
        } else if (requestName.contains(COMMIT)) {
            listener.onCommitEnd(true, null);
        } else if (requestName.contains(REFRESH)) {
            listener.onRefreshEnd(true, null);
        } else if (requestName.contains(LOAD_MORE)) {
            listener.onLoadMoreEnd(true, null);
        }
    }

    @CallSuper
    @Override
    public void onFailed(int code, String msg) {
        if (requestName == null || listener == null)
            return;
        if (requestName.contains(INIT)) {
            listener.onInitEnd(false, msg);
        } else if (requestName.contains(UPDATE)) {
            listener.onUpdateEnd(false, msg);
        } else if (requestName.contains(COMMIT)) {
            listener.onCommitEnd(false, msg);
        } else if (requestName.contains(REFRESH)) {
            listener.onRefreshEnd(false, msg);
        } else if (requestName.contains(LOAD_MORE)) {
            listener.onLoadMoreEnd(false, msg);
        }
    }
}
