package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 个人消息的一页
 */
public class PersonalMessageList extends PageResult<CaseTopic> {
}
