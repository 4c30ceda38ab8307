/*
 * Callbacks through which QuestionsCallback reports each quiz reply to the screen. That class
 * casts implementors to Activity.
 */
package cn.lanvelio.doctor.business.answer.questions;

import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface QuestionsView extends RequestListener {
    // 获取题目
    void onQuestionsLoaded(AnswerQuestionBean data);

    // 答题结果
    void onAnswerSubmitted(AnswerResultBean data);

    // 是否可复活
    void onResurrect(boolean data);

    // 可以展示弹框
    void showNotOpenDialog();

    /**
     * Called when actStatus is 1.
     */
    void showWinDialog();

    // 展示扣分
    void showScore();

    void showPartitionResult();
}
