/*
 * Pairs an IM message with a view type that is fixed when it is built; the adapter uses that type
 * to pick the row holder.
 */
package cn.lanvelio.doctor.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

/**
 * One row of the chat list: the IM message, its view type and, for voice, the playable file.
 */
public class MessageInfo {
    private final TIMMessage timMessage;
    private final int msgType;
    /**
     * Null until setDataPath is called; it is the only field that can change after construction.
     */
    private String dataPath;

    public MessageInfo(TIMMessage timMessage, int msgType) {
        this.timMessage = timMessage;
        this.msgType = msgType;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Reads the wrapped message, so timMessage must not be null.
     */
    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
