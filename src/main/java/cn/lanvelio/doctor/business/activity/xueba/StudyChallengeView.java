/*
 * StudyChallengeActivity implements this, and StudyChallengeCallback calls it with each parsed
 * challenge.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface StudyChallengeView extends RequestListener {
    /**
     * 加载竞赛信息成功
     */
    void showChallenge(StudyChallengeBean bean);
}
