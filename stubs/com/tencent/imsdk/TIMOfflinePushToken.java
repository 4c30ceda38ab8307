/* Stand-in for the Tencent IM SDK: a phone maker's push token for offline pushes. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    final long bussid;
    final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
