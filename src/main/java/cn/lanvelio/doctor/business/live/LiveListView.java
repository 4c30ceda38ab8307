/*
 * Callbacks LiveListActivity implements: onLiveListLoaded receives each page result, and
 * onDeleteSuccess triggers a page-1 reload.
 */
package cn.lanvelio.doctor.business.live;

import cn.lanvelio.doctor.business.model.live.LivePageResult;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * Description: 直播列表视图接口
 */

public interface LiveListView extends RequestListener {
    void onLiveListLoaded(LivePageResult result);

    void onDeleteSuccess();
}
