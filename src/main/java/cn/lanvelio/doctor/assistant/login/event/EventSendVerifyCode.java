/*
 * Event for a code-sending result, adding an integer code field to the inherited result data.
 */
package cn.lanvelio.doctor.assistant.login.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 发送验证码对应的EventBus事件
 *
 */
public class EventSendVerifyCode extends BaseResultEvent{


    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
