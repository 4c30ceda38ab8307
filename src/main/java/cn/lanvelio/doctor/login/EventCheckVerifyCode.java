/*
 * Result event for checking a verification code, carrying the code string through a plain getter
 * and setter.
 */
package cn.lanvelio.doctor.login;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 校验验证码结果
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
