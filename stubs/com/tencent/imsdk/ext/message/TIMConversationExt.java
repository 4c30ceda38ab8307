/* Stand-in for the Tencent IM SDK: conversation history and read marks. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than lastMsg (or the newest ones when it is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (conversation.messages) {
            // Only messages held in memory are returned, while the real SDK can also fetch older
            // ones from the server.
            int end = lastMsg == null ? conversation.messages.size() : conversation.messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(conversation.messages.get(i));
            }
        }
        IMStore.value(cb, result);
    }

    /** Nothing is counted as unread in memory, so this only answers. */
    public void setReadMessage(TIMMessage upTo, TIMCallBack cb) {
        IMStore.success(cb);
    }
}
