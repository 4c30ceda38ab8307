/*
 * Event posted on EventBus for a feedback submission, adding a content string (the server message
 * on success) to the base result fields.
 */
package cn.lanvelio.doctor.business.center.feedback;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * @Description:   意见反馈服务调用的返回结果bean
 */
public class FeedbackEventResult extends BaseResultEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
