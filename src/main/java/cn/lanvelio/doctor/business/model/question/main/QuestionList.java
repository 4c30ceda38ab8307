package cn.lanvelio.doctor.business.model.question.main;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 问题列表的一页
 */
public class QuestionList extends PageResult<QuestionModel> {
}
