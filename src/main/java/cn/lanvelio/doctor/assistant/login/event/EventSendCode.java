package cn.lanvelio.doctor.assistant.login.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 发送短信息收到的EventBus事件
 *
 */
public class EventSendCode extends BaseResultEvent{

}
