package cn.lanvelio.doctor.framework.ui.pulldown_refresh;

import android.view.View;

/**
 * Handler of a PullDownRefreshLayout2: canRefresh tells whether the content is at its top so a
 * pull may start; onRefresh runs when a pull is released past the header.
 */
public interface PullDownRefreshListener {

    boolean canRefresh(PullDownRefreshLayout2 frame, View content, View header);

    void onRefresh(PullDownRefreshLayout2 frame);
}
