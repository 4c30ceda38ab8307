package cn.lanvelio.doctor.business.model.column.common;

import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 未订阅专栏的一页
 */
public class NoSubscribedList extends PageResult<ColumnExpert> {
}
