/* Stand-in for the Tencent IM SDK: login and conversations (see IMStore). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private TIMUserConfig userConfig;
    private String loginUser;
    private TIMOfflinePushToken pushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The user signature can't be checked without the IM server: any non-empty id logs in. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.length() == 0) {
            IMStore.error(cb, 6017, "identifier is empty");
            return;
        }
        loginUser = identifier;
        // Only onConnected is ever sent, while the real SDK also tells this listener of
        // disconnects and reconnects.
        if (userConfig != null && userConfig.connectionListener != null) {
            final TIMConnListener conn = userConfig.connectionListener;
            IMStore.post(new Runnable() {
                public void run() {
                    conn.onConnected();
                }
            });
        }
        IMStore.success(cb);
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            IMStore.error(cb, 6014, "not logged in");
            return;
        }
        loginUser = null;
        pushToken = null;
        IMStore.conversations.clear();
        IMStore.success(cb);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = IMStore.key(type, peer);
        TIMConversation conversation = IMStore.conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            IMStore.conversations.put(key, conversation);
        }
        return conversation;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (loginUser == null) {
            IMStore.error(cb, 6014, "not logged in");
            return;
        }
        // The token is only stored here, while the real SDK registers it with the server for
        // offline pushes.
        pushToken = token;
        IMStore.success(cb);
    }

    void deliver(TIMMessage msg) {
        List<TIMMessage> list = Collections.singletonList(msg);
        for (TIMMessageListener listener : new ArrayList<>(listeners)) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }
}
