/*
 * Event posted on the event bus with the result of a case vote request. Beyond the shared result
 * fields, it carries the page flag that started the request, the activity id, the position of the
 * voted item and the parsed vote info.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class EventPraiseVote extends BaseResultEvent {

    private int pageFlag;
    private long activityId;
    /**
     * Starts as an empty VoteInfo, and the failure path never replaces it, so subscribers see that
     * empty object on failure.
     */
    private VoteInfo voteInfo = new VoteInfo();
    private int voteIndex;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    @Override
    public int getPageFlag() {
        return pageFlag;
    }

    @Override
    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public int getVoteIndex() {
        return voteIndex;
    }

    public void setVoteIndex(int voteIndex) {
        this.voteIndex = voteIndex;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

}
