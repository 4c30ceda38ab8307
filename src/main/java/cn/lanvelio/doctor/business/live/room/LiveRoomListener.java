/*
 * Callbacks a live room screen implements to receive the parsed room details, a list of history
 * messages, and notice of a status change.
 */
package cn.lanvelio.doctor.business.live.room;

import cn.lanvelio.doctor.framework.RequestListener;
import cn.lanvelio.doctor.live.HistoryMessagesBean;
import cn.lanvelio.doctor.live.LiveInfo;

import java.util.List;

/**
 * 直播间接口回调
 */

interface LiveRoomListener extends RequestListener {
    public void onLiveInfoLoaded(LiveInfo info);

    public void onHistoryMessagesLoaded(List<HistoryMessagesBean.HistoryMessageBean> messages);

    public void onStatusChanged();
}
