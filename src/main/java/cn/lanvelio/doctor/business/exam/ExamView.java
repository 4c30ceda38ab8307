/*
 * Callbacks ExamRequest makes after a successful reply: the loaded questions, or the submitted
 * paper's result.
 */
package cn.lanvelio.doctor.business.exam;

import java.util.List;

import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ExamView extends RequestListener {

	void onQuestionsLoaded(List<QuestionList.ExamQuestion> examList);

	void showSubmitResult(ExamResult examResult);
}
