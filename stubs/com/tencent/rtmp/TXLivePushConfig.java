/* Stand-in for the Tencent LiteAV pusher: push settings. */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean frontCamera = true;
    private Bitmap pauseImg;
    private int videoResolution;
    private boolean pureAudio;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setPauseImg(Bitmap bmp) {
        pauseImg = bmp;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudio = enable;
    }
}
