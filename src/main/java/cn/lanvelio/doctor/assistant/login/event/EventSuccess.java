/*
 * Immutable event holding a single success flag that is set once in its constructor.
 */
package cn.lanvelio.doctor.assistant.login.event;

/**
 * 操作是否成功的EventBus事件
 *
 */
public class EventSuccess {
    private boolean success;

    public EventSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
