/*
 * Carries the QuizResult of an answer request to ProblemActivity over EventBus.
 */
package cn.lanvelio.doctor.business.activity.problem;

import cn.lanvelio.doctor.business.model.quiz.QuizResult;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 答题结果
 *
 */
public class ProblemAnswerResultEvent extends BaseResultEvent {
    public QuizResult answer;
}
