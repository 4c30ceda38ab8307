/*
 * Represents one question in a column's Q&A list as a plain bean: the question text and images,
 * counters and flags, and qExtend, a list of follow-up ExtendItem entries each with its own text
 * and images. Fields are only set and read through accessors; nothing here checks or derives them,
 * and the lists stay null until set.
 */
package cn.lanvelio.doctor.business.model.column.homepage;

import java.util.List;

/**
 * 专栏问答列表的一条，新发布的问题由详情页拼出后发到 EventBus
 */
public class ColumnQuestionItem {
    private long id;
    private String content;
    /**
     * A long counter stored as given; the bean does not compute it from any answer list.
     */
    private long answerNum;
    private int status;
    private boolean browsed;
    private boolean canAnswered;
    private long familyId;
    private List<String> imgs;
    private String refOpenId;
    /**
     * Kept as a String; no parsing or formatting of the time happens in this class.
     */
    private String time;
    /**
     * Each ExtendItem adds follow-up text and images to the question; the order is whatever the
     * list was given.
     */
    private List<ExtendItem> qExtend;

    public static class ExtendItem {
        private String content;
        private List<String> imgs;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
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

    public long getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(long answerNum) {
        this.answerNum = answerNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBrowsed() {
        return browsed;
    }

    public void setBrowsed(boolean browsed) {
        this.browsed = browsed;
    }

    public boolean isCanAnswered() {
        return canAnswered;
    }

    public void setCanAnswered(boolean canAnswered) {
        this.canAnswered = canAnswered;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The accessors getqExtend and setqExtend keep the lowercase q, so bean-style mapping names
     * this property qExtend; renaming them changes the name serializers match.
     */
    public List<ExtendItem> getqExtend() {
        return qExtend;
    }

    public void setqExtend(List<ExtendItem> qExtend) {
        this.qExtend = qExtend;
    }
}
