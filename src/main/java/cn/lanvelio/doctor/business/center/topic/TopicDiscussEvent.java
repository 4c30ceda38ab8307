/*
 * Extends the base result event with a discussion id and text held in plain mutable fields; the id
 * is zero and the text null until set.
 */
package cn.lanvelio.doctor.business.center.topic;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class TopicDiscussEvent extends BaseResultEvent {
    private int discussId;
    private String discussContent;

    public int getDiscussId() {
        return discussId;
    }

    public void setDiscussId(int discussId) {
        this.discussId = discussId;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }
}
