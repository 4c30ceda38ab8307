/* Stand-in for the Tencent IM SDK: one message, a list of elements. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = IMStore.nextId();
    String sender;
    TIMConversation conversation;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    /** A message is the user's own unless another user sent it. */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /**
     * Asks no server: the stub answers with a profile whose nickname and face URL are empty,
     * unlike the SDK, which returns the sender's stored profile.
     */
    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        String who = sender != null ? sender : TIMManager.getInstance().getLoginUser();
        if (who == null) {
            IMStore.valueError(cb, 6014, "not logged in");
            return;
        }
        IMStore.value(cb, new TIMUserProfile(who));
    }
}
