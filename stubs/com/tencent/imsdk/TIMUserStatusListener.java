/* Stand-in for the Tencent IM SDK: login status listener. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
