/*
 * Result event that carries the id and text of a case discussion comment, on top of whatever
 * BaseResultEvent already carries.
 */
package cn.lanvelio.doctor.business.caselib;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CaseCommentDiscussEvent extends BaseResultEvent {

    /**
     * Defaults to 0 and stays there until setDiscussId is called.
     */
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
