package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专家专栏的一页
 */
public class ColumnExpertList extends PageResult<ColumnExpert> {
}
