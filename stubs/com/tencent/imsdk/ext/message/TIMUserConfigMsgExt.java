/* Stand-in for the Tencent IM SDK: login settings with the message revoke listener. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    /**
     * Nothing here ever calls this listener, while the real SDK calls it on a revoke.
     */
    private TIMMessageRevokedListener revokedListener;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        revokedListener = listener;
        return this;
    }
}
