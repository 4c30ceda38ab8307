/*
 * Receives results from a LiveChatView; views are given it through setPresenter.
 */
package cn.lanvelio.doctor.business.study.live;

public interface LiveChatCallback {
    void onResult(LiveChatView v, Object data);
}
