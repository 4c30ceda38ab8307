/*
 * Lets a PullDownRefreshLayout ask whether a pull may begin and tell the code when a refresh
 * should start.
 */
package cn.lanvelio.doctor.framework.ui.pulldown_refresh;

import android.view.View;

/**
 * Handler of a PullDownRefreshLayout: canRefresh tells whether the content is at its top so a
 * pull may start; onRefresh runs when a pull is released past the header.
 */
public interface PullDownRefreshListener {

    /**
     * Asked on a down that reaches the layout and on each move until a drag starts.
     */
    boolean canRefresh(PullDownRefreshLayout frame, View content, View header);

    void onRefresh(PullDownRefreshLayout frame);
}
