package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;
import cn.lanvelio.doctor.business.model.service.GlobalList.ActivityInfo;

/**
 * 活动列表的一页
 */
public class ActivityModelList extends PageResult<ActivityInfo> {
}
