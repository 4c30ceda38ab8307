/*
 * Plain data holder; each nested entry keeps one history chat line's id, sender, time, text and
 * sender role as public fields.
 */
package cn.lanvelio.doctor.live;

/**
 * A page of a live room's chat history as the server sends it.
 */
public class HistoryMessagesBean {
    public static class HistoryMessageBean {
        public long id;
        public String sender;
        public String time;
        public String msgContent;
        /** "1" the host, "2" a viewer. */
        public String identity;
    }
}
