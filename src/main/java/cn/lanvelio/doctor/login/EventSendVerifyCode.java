package cn.lanvelio.doctor.login;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 发送验证码结果
 */
public class EventSendVerifyCode extends BaseResultEvent {
}
