/*
 * Plain LitePal model for a reply: each private field is a column, and an instance becomes a row
 * when it is saved through DataSupport. Setters fill it before saving. Getters read back the
 * content, the voice, the record time, and the addressee's open id and name.
 */
package cn.lanvelio.doctor.db.model;

import org.litepal.crud.DataSupport;

/**
 * A reply to a comment that failed to send, kept on the device to offer a resend.
 */
public class Reply extends DataSupport {

    private String content;
    private int recordTime;
    private String toUserOpenId;
    private String toUserName;
    private String voice;
    /**
     * topicId and userOpenId have only setters here, and like the other fields they default to 0
     * or null when never set.
     */
    private long topicId;
    private String userOpenId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getToUserOpenId() {
        return toUserOpenId;
    }

    public void setToUserOpenId(String toUserOpenId) {
        this.toUserOpenId = toUserOpenId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }
}
