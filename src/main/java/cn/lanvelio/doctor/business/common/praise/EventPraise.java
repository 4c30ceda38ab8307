/*
 * Carries a vote result to EventBus subscribers: the page flag and list position it came from and
 * the vote count, alongside the ret and msg inherited from BaseResultEvent.
 */
package cn.lanvelio.doctor.business.common.praise;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class EventPraise extends BaseResultEvent {

    @Override
    public int getPageFlag() {
        return pageFlag;
    }

    @Override
    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    private int pageFlag;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;


    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    /**
     * Set only on success by PraisePresenter; failure events keep 0.
     */
    private int voteNum;

    public long getCaseId() {
        return caseId;
    }

    public void setCaseId(long caseId) {
        this.caseId = caseId;
    }

    /**
     * Not filled in by PraisePresenter when it posts events.
     */
    private long caseId;
}
