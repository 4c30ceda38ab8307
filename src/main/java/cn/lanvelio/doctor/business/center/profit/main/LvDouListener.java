/*
 * Listener contract extending RequestListener with three callbacks, each handed a LvDouBean for
 * received, updated or removed data.
 */
package cn.lanvelio.doctor.business.center.profit.main;

import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface LvDouListener extends RequestListener {
    void onLvDouReceived(LvDouBean data);
    void onLvDouUpdated(LvDouBean data);
    void onLvDouRemoved(LvDouBean data);
}
