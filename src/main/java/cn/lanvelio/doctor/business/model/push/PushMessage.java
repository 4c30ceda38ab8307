/*
 * Holds a push message as an int type plus its PushParam body, with an optional ScoreInfo; it is
 * not Parcelable.
 */
package cn.lanvelio.doctor.business.model.push;

/**
 * 推送消息
 */
public class PushMessage {

    private int type;
    private PushParam content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushParam getContent() {
        return content;
    }

    public void setContent(PushParam content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing PushMessage; type starts at -1.
     */
    public class ScoreInfo {
        public int type = -1;
        public int score;
    }

    public ScoreInfo baseParam;

}
