/*
 * Bundles one message's id, type, time, sender, receiver, content and an extra arg as public
 * fields that are read and written directly.
 */
package cn.lanvelio.doctor.business.model.message;

/**
 * 消息对象
 */
public class ConsultingMessage {
    /**
     * Plain field holder with no validation; strings may be null.
     */
    public long id; // 消息的ID

    public int msgType; // 消息类型

    public String time; // 消息的时间

    public String fromUser; // 发消息的用户

    public String toUser; // 接收消息的用户

    public String msgContent; // 消息内容

    public String arg;

}
