/* Stand-in for the Tencent IM SDK: message operations. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Removes the message from its conversation; true if it was there. */
    public boolean remove() {
        return msg.getConversation() != null && msg.getConversation().messages.remove(msg);
    }
}
