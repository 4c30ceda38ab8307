/*
 * Callbacks that deliver a first, refreshed or appended question page and a praise result to the
 * list screen, on top of RequestListener.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.business.model.question.main.PraiseInfo;
import cn.lanvelio.doctor.business.model.question.main.QuestionPage;
import cn.lanvelio.doctor.framework.RequestListener;

interface RecommendListView extends RequestListener {
    void showQuestions(QuestionPage data);
    void refreshQuestions(QuestionPage data);
    void appendQuestions(QuestionPage data);
    void onPraiseSuccess(PraiseInfo data);
}
