/*
 * Receives the winners list parsed by WinnersDataHandler.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

interface WinnersView extends RequestListener {
    void showWinners(List list);
}
