/*
 * Implemented by whatever shows join requests; GroupManagerPresenter calls it with either one
 * summary or a whole list.
 */
package cn.lanvelio.doctor.business.imchat.callback;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * Receives the group join requests that GroupManagerPresenter loads.
 */
public interface PendencyCallback {

    /**
     * The latest request and the number of unread ones.
     */
    void onPendencyItemUpdated(TIMGroupPendencyItem item, long unreadCount);

    void onPendencyListLoaded(List<TIMGroupPendencyItem> items);
}
