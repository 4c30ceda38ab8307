package cn.lanvelio.doctor.business.model.column.homepage;

import cn.lanvelio.doctor.business.model.column.common.ColumnCourseItem;
import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专栏主页的课程列表
 */
public class ColumnCourseListEvent extends PageResult<ColumnCourseItem> {
}
