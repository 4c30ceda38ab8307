/*
 * Event for login or logout whose type is meant to be TYPE_LOGIN (1) or TYPE_LOGOUT (0); neither
 * the constructor nor the setter checks it.
 */
package cn.lanvelio.doctor.assistant.login.event;

/**
 * 登录或注销事件
 *
 */
public class LoginEvent {
    public final static int TYPE_LOGOUT = 0; //注销
    public final static int TYPE_LOGIN = 1; //登录
    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
