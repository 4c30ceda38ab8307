/*
 * Contract for a live-room chat view: it holds a presenter callback that is attached and detached,
 * shows loading and data, and is handed IM SDK messages through handleIMMessage, which returns a
 * boolean to its caller.
 */
package cn.lanvelio.doctor.business.study.live;

import cn.lanvelio.doctor.business.model.message.BaseIMMessage;

import com.tencent.imsdk.TIMMessage;

public interface LiveChatView {
    /**
     * 创建View后主动设置CallBack的引用
     *
     * @param presenter
     */
    void setPresenter(LiveChatCallback presenter);

    /**
     * 清除CallBack的引用
     *
     * @param presenter
     */
    void removePresenter(LiveChatCallback presenter);

    void showLoading();

    void hideLoading();

    void showData(Object data);

    /**
     * @param msg
     */
    boolean handleIMMessage(TIMMessage msg);

    /**
     * @param msg
     */
    void showMessage(BaseIMMessage msg);
}
