/*
 * A BaseResultEvent holding the new praise count, the list position that asked and a medal.
 * praiseNum and pageIndex go through setters, while medal is a public field.
 */
package cn.lanvelio.doctor.business.common.event;

import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Result of a praise request (doctor.praise.add): the item's new praise count and any medal
 * earned, tagged with the praise type (pageFlag) and the list position that asked.
 */
public class EventServiceResultPraise extends BaseResultEvent {
    private int praiseNum;
    private int pageIndex;
    /**
     * Left null unless set.
     */
    public MedalBean medal;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
