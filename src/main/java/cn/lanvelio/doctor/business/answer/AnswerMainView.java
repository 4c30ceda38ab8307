/*
 * Callback contract for the quiz home screen: showMain receives the main data and handleAction
 * receives the reply to committing a quiz entry.
 */
package cn.lanvelio.doctor.business.answer;

import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface AnswerMainView extends RequestListener {
    void showMain(AnswerMainBean mainBean);

    void handleAction(AnswerQuestionBean check);
}
