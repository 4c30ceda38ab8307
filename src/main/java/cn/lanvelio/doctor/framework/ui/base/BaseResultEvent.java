/*
 * A plain mutable bean with no logic. Until they are set, ret is 0, which reads as success,
 * pageFlag is 0 and msg is null.
 */
package cn.lanvelio.doctor.framework.ui.base;

/**
 * Result posted on the EventBus: ret is 0 (success), 4 (loading), 5 (empty) or a failure code,
 * msg the failure text and pageFlag the screen or request the result belongs to.
 */
public class BaseResultEvent {

    private int ret;

    private String msg;

    private int pageFlag;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }
}
