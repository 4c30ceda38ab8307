/*
 * Result event that adds a question id, 0 until set, to the fields of BaseResultEvent.
 */
package cn.lanvelio.doctor.business.question.publish;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class QuestionPublishEvent extends BaseResultEvent {
    long questionId = 0;
    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
