/*
 * Carries the QuizState of a question load or refresh to ProblemActivity.
 */
package cn.lanvelio.doctor.business.activity.problem;

import cn.lanvelio.doctor.business.model.quiz.QuizState;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 答题回调
 */
public class ProblemResultEvent extends BaseResultEvent {
    public QuizState result;
}
