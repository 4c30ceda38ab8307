/*
 * Carries the fields of a new comment: recipient open id and name, text content, an isOpen flag, a
 * topic id and a voice address. The constructor sets the strings to empty, isOpen to 1, topicId to
 * 0 and pageFlag to 4364, the same value as the field initialiser.
 */
package cn.lanvelio.doctor.business.common.commentList.first;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class PageBeanCourseCommentAdd extends BaseViewData {

    /**
     * The field is public and also has a getter and setter, so it can be changed either way.
     */
    public int pageFlag = 4364;

    private String toUserOpenId;
    private String toName;
    private String content;
    private int isOpen;
    private long topicId;

    private String voice;

    /**
     * Returns false for any field values, so this check never passes as written.
     */
    @Override
    public boolean checkParams() {
        return false;
    }

    public PageBeanCourseCommentAdd() {
        pageFlag = 4364;
        toUserOpenId = "";
        toName = "";
        content = "";
        isOpen = 1;
        topicId = 0;
        voice = "";
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public String getToUserOpenId() {
        return toUserOpenId;
    }

    public void setToUserOpenId(String toUserOpenId) {
        this.toUserOpenId = toUserOpenId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
