package cn.lanvelio.doctor.login;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 检测手机号结果
 */
public class EventCheckMobile extends BaseResultEvent {
}
