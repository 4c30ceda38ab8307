/*
 * Callback contract through which ZhanBaoLoader delivers the loaded challenge result to its
 * screen.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao;

import cn.lanvelio.doctor.business.model.activity.xueba.CompetitionBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ZhanBaoView extends RequestListener {
    void showChallenge(CompetitionBean competitionBean);
}
