/*
 * Holds one answer with an optional nested Question, filled through setters. Question is a static
 * nested class, so it can be created on its own without an enclosing AnswerItem.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 我的回答：文字或语音回答，以及它所回答的问题
 */
public class AnswerItem {
    private long id;
    private String content;
    private String voice;
    /**
     * time is a long held exactly as received; no conversion happens here.
     */
    private long time;
    private Question question;
    /**
     * praiseNum is a public field with no getter or setter, unlike the rest, so it is read and
     * written directly.
     */
    public int praiseNum;

    public static class Question {
        private String refOpenId;
        private String content;

        public String getRefOpenId() {
            return refOpenId;
        }

        public void setRefOpenId(String refOpenId) {
            this.refOpenId = refOpenId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
