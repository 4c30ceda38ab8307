package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 系统消息的一页
 */
public class SystemMessageList extends PageResult<PersonalMessageItem> {
}
