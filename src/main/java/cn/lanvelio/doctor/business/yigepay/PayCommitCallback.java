/*
 * Listener that also receives onCommit when a commit request succeeds.
 */
package cn.lanvelio.doctor.business.yigepay;

import cn.lanvelio.doctor.framework.RequestListener;

public interface PayCommitCallback extends RequestListener {

    void onCommit();
}
