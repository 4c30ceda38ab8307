/*
 * Carries vote figures: a total, an owner's count and limit, and a position, each read and written
 * on its own.
 */
package cn.lanvelio.doctor.business.model.activity.tsp;

/**
 * This is a plain holder of vote counts. Every field is an int, so an unset value reads as 0
 * rather than null. The setters apply no range checks.
 */
public class VoteInfo {

    /**
     * position is stored exactly as set and is not checked against any list size.
     */
    private int position;
    private int voteNum;
    private int ownerVoteNum;
    private int ownerVoteLimit;

    public VoteInfo() {
    }


    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getOwnerVoteNum() {
        return ownerVoteNum;
    }

    public void setOwnerVoteNum(int ownerVoteNum) {
        this.ownerVoteNum = ownerVoteNum;
    }

    public int getOwnerVoteLimit() {
        return ownerVoteLimit;
    }

    public void setOwnerVoteLimit(int ownerVoteLimit) {
        this.ownerVoteLimit = ownerVoteLimit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
