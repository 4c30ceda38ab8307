package cn.lanvelio.doctor.business.model.store;

/**
 * @description 转发任务
 */

public class TaskStatusBean {

    public boolean tasked;// 开关
    public long myTaskId;// 任务id
    public long taskId;// 转发id
    public int status;// 状态
    /**
     * An int flag, unlike the boolean certified fields in other beans.
     */
    public int certified;// 正确认证
}
