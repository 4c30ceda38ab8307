/*
 * A plain serializable holder, so it can travel in an Intent extra or a Bundle between screens.
 */
package cn.lanvelio.doctor.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * The conversation a chat screen opens: its peer id, its title and its kind.
 */
public class ChatInfo implements Serializable {
    private String id;
    private String chatName;
    /**
     * Defaults to C2C; id and chatName stay null until set.
     */
    private TIMConversationType type = TIMConversationType.C2C;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }
}
