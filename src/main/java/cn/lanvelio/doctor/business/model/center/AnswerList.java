package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 我的回答的一页
 */
public class AnswerList extends PageResult<AnswerItem> {
}
