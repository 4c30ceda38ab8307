/*
 * Callbacks that QuestionRequest uses to hand parsed question pages or a failure message to the
 * list screen; the interface extends RequestListener so that BaseRequestCallback accepts it.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface QuestionListView extends RequestListener {
    void showQuestions(QuestionsBean bean);

    void showError(String msg);

    void showRefreshedQuestions(QuestionsBean bean);

    void showMoreQuestions(QuestionsBean bean);

    void showHeadQuestions(QuestionsBean bean);
}
