/* Stand-in for the Tencent LiteAV player: buffer settings (seconds). */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime = true;
    private float cacheTime = 5;
    private float minAutoAdjustCacheTime = 1;
    private float maxAutoAdjustCacheTime = 5;

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setCacheTime(float time) {
        cacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }
}
