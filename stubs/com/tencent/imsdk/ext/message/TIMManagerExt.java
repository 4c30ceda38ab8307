/* Stand-in for the Tencent IM SDK: conversation management. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversationType;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** Deletes the local conversation and its messages; true if it existed. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return IMStore.conversations.remove(IMStore.key(type, peer)) != null;
    }
}
