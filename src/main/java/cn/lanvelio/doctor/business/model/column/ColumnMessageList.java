package cn.lanvelio.doctor.business.model.column;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专栏消息列表结果
 */
public class ColumnMessageList extends PageResult<ColumnMessage> {
}
