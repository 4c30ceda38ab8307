/*
 * Event carrying a verification-check result, plus the entered code string stored alongside the
 * inherited result data.
 */
package cn.lanvelio.doctor.assistant.login.event;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 校验验证码
 *
 */
public class EventCheckVerifyCode extends BaseResultEvent {
    private String code;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
