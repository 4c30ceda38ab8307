/*
 * Callback for a screen that waits for the answer-key questions loaded by ExamParseRequest.
 */
package cn.lanvelio.doctor.business.exam.parse;

import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

/**
 * 测试解析接口
 */
public interface ParseListener extends RequestListener {

    void onQuestionsLoaded(List<QuestionList.ExamQuestion> questions);
}
