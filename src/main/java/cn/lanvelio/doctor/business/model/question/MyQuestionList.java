package cn.lanvelio.doctor.business.model.question;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 我的提问的一页
 */
public class MyQuestionList extends PageResult<QuestionSummary> {
}
