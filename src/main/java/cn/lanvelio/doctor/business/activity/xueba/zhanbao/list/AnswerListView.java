/*
 * Callback contract through which AnswerListLoader hands the parsed question list to its screen.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao.list;

import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface AnswerListView extends RequestListener {
    void showAnswers(ChallengeListBean challengeListBean);
}
