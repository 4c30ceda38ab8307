/*
 * Lists what ChatPresenter reports to its screen: incoming and outgoing messages, history pages,
 * send results, group member counts and a cleared conversation. ChatActivity implements it and
 * answers most calls by changing its message list and redrawing.
 */
package cn.lanvelio.doctor.business.imchat.callback;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * View side of ChatPresenter: the screen that shows one conversation and sends into it.
 */
public interface ChatMessageCallback {

    /**
     * A message of the open conversation, sent or received; null asks for a refresh.
     */
    void onMessageSent(TIMMessage message);

    /**
     * ChatActivity handles this exactly as onMessageSent.
     */
    void onMessageReceived(TIMMessage message);

    /**
     * One page of history, newest first as the SDK gives it.
     */
    void onMessagesLoaded(List<TIMMessage> messages);

    void onRefreshFinished();

    void onSendFailed(int code, String desc, TIMMessage message);

    void onSessionIdReceived(String sessionId);

    /**
     * Called once a message has been handed to the SDK.
     */
    void onSending();

    /**
     * The group's member count after a join, quit or kick.
     */
    void onMemberNumChanged(long memberNum);

    /**
     * A gift (like) message arrived.
     */
    void onGiftReceived();

    void onDataCleared();
}
