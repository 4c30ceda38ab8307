package cn.lanvelio.doctor.business.model.topic;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 讨论（评论）列表的一页
 */
public class TopicMainList extends PageResult<TopicMain> {
}
