/*
 * Carries the ChangeResult that tells ProblemActivity whether to reload the question.
 */
package cn.lanvelio.doctor.business.activity.problem;

import cn.lanvelio.doctor.business.model.quiz.ChangeResult;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 改变答题次数回调
 *
 */
public class ProblemGetOpportunityEvent extends BaseResultEvent {
    public ChangeResult opportunity;
}
