// Stand-in for GeTui's push SDK (com.igexin.sdk.PushManager): not served on Maven Central. A plain
// push stand-in: it keeps the initialised state and the bound alias on this device and reaches no
// push server.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Binds the alias; false when the push service was not initialised first. */
    public boolean bindAlias(Context context, String alias) {
        if (this.context == null) {
            return false;
        }
        this.alias = alias;
        return true;
    }
}
