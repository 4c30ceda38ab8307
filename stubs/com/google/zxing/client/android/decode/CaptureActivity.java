/*
 * Stand-in for the camera QR-code scanner screen (a device camera can't be had here): a plain screen
 * that scans nothing and closes at once with RESULT_CANCELED, so the caller sees no "result".
 */
package com.google.zxing.client.android.decode;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
