/*
 * Holds one entry of a case list: identity and display text, a vote count, the author, and several
 * pinning and voting values. Each is read and written through a plain getter and setter with no
 * checks or conversion.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;

/**
 * 病例列表项
 */
public class CaseMainModel {

    /**
     * Fields default to zero, null and false until a setter runs; only the implicit constructor
     * exists.
     */
    private long id;
    private String title;
    private String cover;
    private String content;
    /**
     * A plain int with no clamping, unlike getVoteNumConvert in CaseDetailModel, which shows
     * negatives as 0.
     */
    private int voteNum;
    private String created;
    /**
     * Starts null, unlike the author field of CaseDetailModel, which begins as an empty
     * DoctorInfo.
     */
    private DoctorInfo doctor;
    private int top; // 置顶标识
    private int labelTop; // 分组中的置顶标识
    private String code; //标签code
    private String mainLabel; //主标签
    /**
     * Set separately from the int votedStatus below; nothing in this class keeps the two in
     * agreement.
     */
    private boolean voted;
    private int areaTop; // 地域置顶级别
    /**
     * Stored as received; no method here compares this count with ownerVoteLimit.
     */
    private int ownerVoteNum; // 所属领域票数
    private int ownerVoteLimit; // 所属领域票数限制
    private int votedStatus; //投票记录状态

    public int getVotedStatus() {
        return votedStatus;
    }

    public void setVotedStatus(int votedStatus) {
        this.votedStatus = votedStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLabelTop() {
        return labelTop;
    }

    public void setLabelTop(int labelTop) {
        this.labelTop = labelTop;
    }

    public String getMainLabel() {
        return mainLabel;
    }

    public void setMainLabel(String mainLabel) {
        this.mainLabel = mainLabel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getAreaTop() {
        return areaTop;
    }

    public void setAreaTop(int areaTop) {
        this.areaTop = areaTop;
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
}
