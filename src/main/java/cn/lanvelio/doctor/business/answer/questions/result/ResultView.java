/*
 * Callback for result screens: receives the reward bean parsed by AnswerResultRequest for both
 * stages.
 */
package cn.lanvelio.doctor.business.answer.questions.result;

import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * @description 领取答题奖励页面
 */
public interface ResultView extends RequestListener {

    void onResult(AnswerResultBean response);
}
