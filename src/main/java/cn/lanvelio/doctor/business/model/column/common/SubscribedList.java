package cn.lanvelio.doctor.business.model.column.common;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 已订阅专栏的一页
 */
public class SubscribedList extends PageResult<ColumnCourseItem> {
}
