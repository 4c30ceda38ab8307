/*
 * Callbacks ApplyLiveActivity implements; its onCommitSuccess sets a result and finishes.
 */
package cn.lanvelio.doctor.business.live;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * Description: 申请直播界面接口
 */

public interface ApplyLiveView extends RequestListener {
    void onCommitSuccess();
}
