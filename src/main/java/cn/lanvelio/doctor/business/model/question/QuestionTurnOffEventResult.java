/*
 * Reports through its ended flag whether closing a question took effect, posted as a result event;
 * the flag stays false unless set.
 */
package cn.lanvelio.doctor.business.model.question;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 关闭问题的结果
 */
public class QuestionTurnOffEventResult extends BaseResultEvent {
    private boolean ended;

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
