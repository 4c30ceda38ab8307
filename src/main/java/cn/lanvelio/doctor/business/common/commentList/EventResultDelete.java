/*
 * Carries two values: topicNumber goes through a getter and setter, while answerTime is a public
 * field read and written directly.
 */
package cn.lanvelio.doctor.business.common.commentList;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Result of deleting a comment or reply: how many answers the user still has on the item and the
 * time of the newest one.
 */
public class EventResultDelete extends BaseResultEvent {
    private int topicNumber;
    /**
     * Kept as a string, not parsed; null until set.
     */
    public String answerTime;

    public int getTopicNumber() {
        return topicNumber;
    }

    public void setTopicNumber(int topicNumber) {
        this.topicNumber = topicNumber;
    }
}
