/*
 * Captures the result code that the input method reports after a show or hide soft-input request,
 * so it can be read later.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

/**
 * Receives the result of a show/hide soft input request; keeps the last result code.
 */
public class IMMResult extends ResultReceiver {

    /**
     * -1 means that no result has arrived yet.
     */
    private int result = -1;

    public IMMResult() {
        // Because the handler uses the main looper, onReceiveResult runs on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    public int getResult() {
        return result;
    }
}
