/*
 * Extends BaseResultEvent with a question id held as a string.
 */
package cn.lanvelio.doctor.business.center.answer;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class QuestionDeleteEvent extends BaseResultEvent {
  private String questionId;

  public String getQuestionId() {
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }
}
