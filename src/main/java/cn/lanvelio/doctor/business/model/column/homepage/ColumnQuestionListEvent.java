package cn.lanvelio.doctor.business.model.column.homepage;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专栏主页的问答列表
 */
public class ColumnQuestionListEvent extends PageResult<ColumnQuestionItem> {
}
