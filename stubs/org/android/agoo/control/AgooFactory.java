// Stand-in for Agoo's AgooFactory (Taobao/Umeng push channel): not served on Maven Central. A plain
// push stand-in: a pass-through message handed to it is written to the Android log; no push
// server or notification service stands behind it.
package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class AgooFactory {

    private Context context;
    private NotifManager notifManager;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        this.context = context;
        this.notifManager = notifManager;
    }

    public void msgRecevie(byte[] data, String source, Object extraInfo) {
        try {
            Log.d("AgooFactory", source + ": " + new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("AgooFactory", "msgRecevie", e);
        }
    }
}
