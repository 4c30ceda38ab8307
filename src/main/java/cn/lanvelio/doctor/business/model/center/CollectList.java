package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 收藏列表的一页
 */
public class CollectList extends PageResult<CollectItem> {
}
