/*
 * Singleton that drops a repeat click on the same view if it comes within 600 ms of the last
 * accepted click.
 */
package cn.lanvelio.doctor.framework.util;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 防止两次点击间隔小于指定时间的防抖动工具类
 */
public class ClickDebouncer {
    private static ClickDebouncer instance = null;
    private long lastClickTime;
    private WeakReference<View> lastView;
    private long intervalMillis = 600;


    private ClickDebouncer() {
    }

    public static ClickDebouncer getInstance() {
        if (instance == null) {
            instance = new ClickDebouncer();
        }
        return instance;
    }

    /**
     * 在onclick事件之首调用此方法，检查是否允许继续进行click处理
     *
     * @return true, 表示允许继续调用; false, 表示小于时间间隔，需要禁用
     */
    public boolean onClick(View view) {
        // A different view always passes. Rejected clicks leave the timestamp alone, so the window
        // counts from the last accepted click, and the view is held weakly so it can still be
        // collected.
        if (System.currentTimeMillis() - lastClickTime < intervalMillis && lastView != null && lastView.get() == view) {
            return false;
        }
        lastView = new WeakReference<>(view);
        lastClickTime = System.currentTimeMillis();
        return true;
    }
}
