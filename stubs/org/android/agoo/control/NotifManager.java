// Stand-in for Agoo's NotifManager (Taobao/Umeng push channel): not served on Maven Central. A plain
// push stand-in: it keeps the last reported third-party token per type on this device.
package org.android.agoo.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotifManager {

    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String type) {
        synchronized (TOKENS) {
            TOKENS.put(type, token);
        }
    }
}
