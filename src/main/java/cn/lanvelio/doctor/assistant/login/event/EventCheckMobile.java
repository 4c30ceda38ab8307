package cn.lanvelio.doctor.assistant.login.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 校验手机号对应的EventBus事件
 *
 */
public class EventCheckMobile extends BaseResultEvent {
}
