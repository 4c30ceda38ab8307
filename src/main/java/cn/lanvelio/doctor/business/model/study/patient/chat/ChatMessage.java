/*
 * Plain bean for one consultation message with id, sender, type, content and created time, each
 * behind a getter and setter. Nothing here checks that type and content agree. sender is a
 * primitive, so a missing value reads as 0.
 */
package cn.lanvelio.doctor.business.model.study.patient.chat;

/**
 * 与患者咨询里的一条消息：type 为 text 或 img（content 是图片地址），sender 为 0 时是医生自己发的
 */
public class ChatMessage {
    private long id;
    private int sender;
    private String type;
    private String content;
    private String created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
