/*
 * Receives the parsed sign-in result after the commit request succeeds.
 */
package cn.lanvelio.doctor.business.mine;

import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 *   签到提交接口回调
 */

public interface StoreCommitListener extends RequestListener {
    void onCommitResult (SignResultBean bean);
}
