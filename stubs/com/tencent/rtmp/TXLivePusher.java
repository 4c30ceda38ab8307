/*
 * Stand-in for the Tencent LiteAV pusher (com.tencent.rtmp). The real pusher captures the
 * camera and microphone, encodes and streams them; none of that can run here. This plain one
 * checks the push URL as the pusher does and keeps its state and settings; the preview view
 * shows nothing.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView preview;
    private String url;
    private boolean paused;
    private boolean mute;
    private boolean frontCamera = true;
    private final int[] beauty = new int[4];
    private final int[] face = new int[6];
    private float specialRatio;
    private float exposure;
    private Bitmap filter;
    private String motionTmpl;
    private String greenScreenFile;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        frontCamera = config.frontCamera;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearView) {
        preview = null;
    }

    /** 0 started, -1 no URL, -5 not an rtmp:// URL. */
    public int startPusher(String pushUrl) {
        if (pushUrl == null || pushUrl.trim().length() == 0) {
            return -1;
        }
        if (!pushUrl.trim().toLowerCase().startsWith("rtmp://")) {
            return -5;
        }
        url = pushUrl;
        paused = false;
        return 0;
    }

    public void stopPusher() {
        url = null;
        paused = false;
    }

    public boolean isPushing() {
        return url != null;
    }

    public void pausePusher() {
        // Only a flag here, while the real pusher keeps streaming the pause image from its config
        // while paused.
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        beauty[0] = style;
        beauty[1] = beautyLevel;
        beauty[2] = whiteningLevel;
        beauty[3] = ruddyLevel;
        return true;
    }

    public void setEyeScaleLevel(int level) {
        face[0] = level;
    }

    public void setFaceSlimLevel(int level) {
        face[1] = level;
    }

    public void setFaceVLevel(int level) {
        face[2] = level;
    }

    public void setChinLevel(int level) {
        face[3] = level;
    }

    public void setFaceShortLevel(int level) {
        face[4] = level;
    }

    public void setNoseSlimLevel(int level) {
        face[5] = level;
    }

    public void setFilter(Bitmap bmp) {
        filter = bmp;
    }

    public void setSpecialRatio(float ratio) {
        specialRatio = ratio;
    }

    public void setExposureCompensation(float value) {
        exposure = value;
    }

    public void setMotionTmpl(String path) {
        motionTmpl = path;
    }

    public boolean setGreenScreenFile(String path) {
        greenScreenFile = path;
        return true;
    }
}
