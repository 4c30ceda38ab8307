/*
 * Wraps the live chat messages in a single data list.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.List;

/**
 * 直播聊天消息
 */
public class LiveMessagesResult {
    public List<LiveChatMessage> data;
    public static class LiveChatMessage {
        public String sender;//昵称
        public String headUrl;//头像地址
        public String oid;//人员Guid
        public int id;//消息Id
        public int msgType;//消息类型
        public String msgContent;//消息内容
        public String time;//发送消息时间
        public int type;
        /**
         * msgSeq is a boxed Long, so it is null when absent, while id is a primitive int that
         * defaults to 0.
         */
        public Long msgSeq;//消息顺序
    }
}
