/*
 * Adapter for RTMPVideoLayout.NetListener that routes network stop and resume notices into two
 * empty hooks that subclasses override.
 */
package cn.lanvelio.doctor.business.study.live;

import cn.lanvelio.doctor.framework.media.video.rtmp.RTMPVideoLayout;

/**
 * <pre>
 *     添加两组事件的回调接口，不用强制实现全部接口，根据具体情况选择性实现。
 * </pre>
 */
public class RtmpLayoutAdapter implements RTMPVideoLayout.NetListener {

    @Override
    public void onWifiStop() {
        // Both the Wi-Fi stop and the mobile stop go to onPlaybackChanged; the Wi-Fi and mobile
        // resume callbacks do nothing.
        onPlaybackChanged();
    }

    @Override
    public void onMobileStop() {
        onPlaybackChanged();
    }

    @Override
    public void onNoNetworkStop() {
        // Both losing the network and getting it back go to onFullscreenChanged.
        onFullscreenChanged();
    }

    @Override
    public void onWifiResume() {

    }

    @Override
    public void onMobileResume() {

    }

    @Override
    public void onNoNetworkResume() {
        onFullscreenChanged();
    }

    @SuppressWarnings("unused")
    public void onFullscreenChanged() {
        // child classes decide.
    }

    @SuppressWarnings("unused")
    public void onPlaybackChanged() {
        // child classes decide.
    }
}
