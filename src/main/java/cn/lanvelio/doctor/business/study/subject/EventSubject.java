/*
 * Event carrying a page flag and a list position; SubjectFragment reacts to it only when the flag
 * is 4377, marking the item at that position as voted.
 */
package cn.lanvelio.doctor.business.study.subject;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 专题点赞状态更新事件
 *
 */
public class EventSubject extends BaseResultEvent {
    private int pageFlag;


    @Override
    public int getPageFlag() {
        return pageFlag;
    }

    @Override
    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }



    /**
     * Index into the subscriber's item list; it must still be valid when the event arrives.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
