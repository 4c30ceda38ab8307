package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 我管理的专栏的一页
 */
public class MyColumnForExpertList extends PageResult<ColumnExpert> {
}
