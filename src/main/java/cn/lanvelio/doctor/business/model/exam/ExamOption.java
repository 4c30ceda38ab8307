/*
 * Holds one answer option of an exam question: the question id, its own id, its display title and
 * whether the test-taker picked it. It is Serializable because QuestionList.ExamQuestion keeps a
 * list of these and is Serializable itself.
 */
package cn.lanvelio.doctor.business.model.exam;

import java.io.Serializable;

public class ExamOption implements Serializable {

    private boolean ownerAnswer;

    private Long qid; // 题目id
    private Long optId; // 选项id
    private String title; // 选项内容标题

    /**
     * 记录答卷人的选择
     */
    public boolean isOwnerAnswer() {
        return ownerAnswer;
    }

    public void setOwnerAnswer(boolean ownerAnswer) {
        this.ownerAnswer = ownerAnswer;
    }

    public Long getQid() {
        return qid;
    }

    public void setQid(Long qid) {
        this.qid = qid;
    }

    public Long getOptId() {
        return optId;
    }

    public void setOptId(Long optId) {
        this.optId = optId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
