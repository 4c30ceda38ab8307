/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, TIM v4 API). The real SDK talks to
 * Tencent's IM servers, which can't be reached here, so this one keeps every conversation,
 * message and group in memory for the running process. Callbacks arrive later on the main
 * thread, as the SDK's do.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The in-memory "server" shared by the manager classes of this stand-in. */
public final class IMStore {
    public static final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    public static final Map<String, Set<String>> groups = new HashMap<>();
    private static long nextId = 1;
    private static Handler handler;

    private IMStore() {
    }

    public static synchronized long nextId() {
        return nextId++;
    }

    public static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    public static Set<String> group(String groupId, boolean create) {
        Set<String> members = groups.get(groupId);
        if (members == null && create) {
            members = new LinkedHashSet<>();
            groups.put(groupId, members);
        }
        return members;
    }

    public static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static void success(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    public static void error(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    public static <T> void value(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    public static void valueError(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    /** Tells the logged-in user's group event listener what happened in a group. */
    public static void groupTips(String groupId, TIMGroupTipsType type, String user) {
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        if (config == null || config.groupEventListener == null) {
            return;
        }
        Set<String> members = group(groupId, true);
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(groupId, type, members.size(),
                new TIMUserProfile(user));
        elem.changed.put(user, new TIMGroupMemberInfo(user));
        final TIMGroupEventListener listener = config.groupEventListener;
        post(new Runnable() {
            public void run() {
                listener.onGroupTipsEvent(elem);
            }
        });
    }
}
