/*
 * Builds the pull-to-refresh header in code: a state line above a smaller time line, both
 * centered. The layout switches the state text by calling showPull, showRelease, showRefreshing
 * and onRefreshDone. The time line is filled only in showPull, from the moment the last refresh
 * ended.
 */
package cn.lanvelio.doctor.framework.ui.pulldown_refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Header shown above the content while it is pulled: one line telling the state, and the time of
 * the last refresh when showTime is set.
 */
public class PullDownRefreshHeader extends LinearLayout {

    /**
     * These texts are public so callers can replace them. A new text appears at the next state
     * switch that uses it.
     */
    public CharSequence pullText = "下拉刷新";
    public CharSequence releaseText = "释放立即刷新";
    public CharSequence refreshingText = "正在刷新...";
    public CharSequence loadingText = "正在加载...";
    public boolean showTime = true;

    private final TextView stateText;
    private final TextView timeText;
    private long lastRefreshTime;

    public PullDownRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 12 dp of vertical padding to pixels through the screen density, e.g. 24 px at
        // density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#666666"));
        stateText.setTextSize(14);
        timeText = new TextView(context);
        timeText.setTextColor(Color.parseColor("#999999"));
        timeText.setTextSize(11);
        addView(stateText);
        addView(timeText);
        showPull();
    }

    void showPull() {
        stateText.setText(pullText);
        updateTime();
    }

    void showRelease() {
        stateText.setText(releaseText);
    }

    void showRefreshing() {
        stateText.setText(refreshingText);
    }

    /**
     * Records the end time but does not update the time line; that happens at the next showPull.
     */
    void onRefreshDone() {
        lastRefreshTime = System.currentTimeMillis();
        stateText.setText(pullText);
    }

    private void updateTime() {
        // The time line stays hidden until a refresh has finished once, because lastRefreshTime is
        // 0 before that.
        if (showTime && lastRefreshTime > 0) {
            timeText.setVisibility(VISIBLE);
            timeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastRefreshTime)));
        } else {
            timeText.setVisibility(GONE);
        }
    }
}
