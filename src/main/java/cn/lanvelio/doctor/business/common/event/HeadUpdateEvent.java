package cn.lanvelio.doctor.business.common.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 处理头像更新
 */
public class HeadUpdateEvent extends BaseResultEvent {
}
