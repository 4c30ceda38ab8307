/*
 * Plain LitePal model: extending DataSupport makes each private field a column, and an instance
 * becomes a row when it is saved. Callers fill it through the setters before saving. The getters
 * read back voice, recordTime, content and subType.
 */
package cn.lanvelio.doctor.db.model;

import org.litepal.crud.DataSupport;

/**
 * A comment on a case or question that failed to send, kept on the device to offer a resend.
 */
public class Comment extends DataSupport {

    /**
     * Unset fields keep Java defaults, 0 for the ints and null for the strings, and are stored
     * that way.
     */
    private int isOpen;
    private String openId;
    private int type;
    private String voice;
    private int recordTime;
    private String content;
    private int subType;
    private String userOpenId;

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }
}
