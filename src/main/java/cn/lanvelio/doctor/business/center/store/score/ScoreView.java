/*
 * Receiver for score replies: the first load, a pull-down refresh, and a further page to append.
 */
package cn.lanvelio.doctor.business.center.store.score;

import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface ScoreView extends RequestListener {
    void showInitial(LvDouBean lvDou);

    void showRefreshed(LvDouBean lvDou);

    void appendPage(LvDouBean lvDou);
}
