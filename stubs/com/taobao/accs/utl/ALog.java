// Stand-in for the ACCS log helper of Taobao's push channel (com.taobao.accs.utl.ALog): not served
// on Maven Central. Writes to the Android log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
