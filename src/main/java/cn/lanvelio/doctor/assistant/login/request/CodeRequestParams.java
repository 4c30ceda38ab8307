/*
 * Holder for a code request's fields: mobile, verification code, session, device id, token,
 * channel, signature and type. All are kept as strings, and their getters and setters do no
 * conversion or checking. Every field starts as null until set.
 */
package cn.lanvelio.doctor.assistant.login.request;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 发送验证码请求基类
 *
 */
public class CodeRequestParams extends BaseViewData {
    private String mobile;
    private String verifyCode;
    private String sessionId;
    private String deviceId;
    private String token;
    private String channel;
    private String signature;
    private String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Always returns true, so any instance passes, including one whose fields are all null or
     * empty.
     */
    @Override
    public boolean checkParams() {
        return true;
    }
}
