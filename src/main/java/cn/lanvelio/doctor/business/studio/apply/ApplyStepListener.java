/*
 * Request listener told when an apply step's commit succeeds.
 */
package cn.lanvelio.doctor.business.studio.apply;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 申请状态监听
 */
public interface ApplyStepListener extends RequestListener{
    void onCommitSuccess();
}
