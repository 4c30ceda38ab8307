/* Stand-in for the Tencent IM SDK: a conversation and the messages kept in it. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    public final List<TIMMessage> messages = Collections.synchronizedList(new ArrayList<TIMMessage>());

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stores the message in this conversation and answers the sent message. A group message needs
     * the sender to be a member. A C2C message to the logged-in user also reaches the message
     * listeners, as any received message does.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            msg.status = TIMMessageStatus.SendFail;
            IMStore.valueError(cb, 6014, "not logged in");
            return;
        }
        if (type == TIMConversationType.Group) {
            Set<String> members = IMStore.group(peer, false);
            if (members == null || !members.contains(user)) {
                msg.status = TIMMessageStatus.SendFail;
                IMStore.valueError(cb, 10007, "not a member of the group");
                return;
            }
        }
        if (msg.getElementCount() == 0) {
            msg.status = TIMMessageStatus.SendFail;
            IMStore.valueError(cb, 6001, "message has no element");
            return;
        }
        msg.sender = user;
        msg.conversation = this;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.Sending;
        messages.add(msg);
        IMStore.post(new Runnable() {
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                if (cb != null) {
                    cb.onSuccess(msg);
                }
                // Only a message to oneself is ever received here. Messages from other users never
                // arrive, because no IM server delivers them.
                if (type == TIMConversationType.C2C && peer.equals(user)) {
                    TIMManager.getInstance().deliver(msg);
                }
            }
        });
    }
}
