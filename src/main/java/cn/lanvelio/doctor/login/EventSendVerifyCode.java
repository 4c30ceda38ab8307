package cn.lanvelio.doctor.login;

import cn.lanvelio.doctor.business.common.BaseResultEvent;

/**
 * 发送验证码结果
 */
public class EventSendVerifyCode extends BaseResultEvent {
}
