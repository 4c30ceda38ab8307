/*
 * Holds one vote case as filled through setters, and adds two formatting helpers for display.
 * getCreatedConvert hands the raw created string to DateUtils, and getVoteNumConvert turns the
 * vote count into text that never shows a negative number. Everything else is stored and returned
 * unchanged, with no checks between related fields such as the owner's vote count and limit.
 */
package cn.lanvelio.doctor.business.model.activity.tsp;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 投票病例详情：作者与点评专家、亮点、点评、随访、摘要，以及投票状态
 */
public class VoteCaseDetail {
    /**
     * caseId is numeric while code is a separate string; neither is derived from the other.
     */
    private long caseId;
    private String code;
    private String caseTitle;
    /**
     * created is kept as a string; its format is whatever DateUtils.getFriendlyDateTime accepts.
     */
    private String created;
    private DoctorInfo doctor;
    private DoctorInfo remarkDoctor;
    private String lightspot;
    private String remark;
    private String summary;
    /**
     * visitList stays null when a reply has no visits. The getter returns the stored list itself,
     * so changes to it affect this object.
     */
    private ArrayList<VisitRecord> visitList;
    private int voteNum;
    /**
     * voteStatus is a boolean and votedStatus an int; they are independent fields.
     */
    private boolean voteStatus;
    private int votedStatus;
    /**
     * ownerVoteNum and ownerVoteLimit are stored as given; nothing keeps the count at or under the
     * limit.
     */
    private int ownerVoteNum;
    private int ownerVoteLimit;
    /**
     * The four share strings are independent and any of them may be null.
     */
    private String shareTitle;
    private String shareSubTitle;
    private String shareImg;
    private String shareUrl;

    public long getCaseId() {
        return caseId;
    }

    public void setCaseId(long caseId) {
        this.caseId = caseId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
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

    public DoctorInfo getRemarkDoctor() {
        return remarkDoctor;
    }

    public void setRemarkDoctor(DoctorInfo remarkDoctor) {
        this.remarkDoctor = remarkDoctor;
    }

    public String getLightspot() {
        return lightspot;
    }

    public void setLightspot(String lightspot) {
        this.lightspot = lightspot;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ArrayList<VisitRecord> getVisitList() {
        return visitList;
    }

    public void setVisitList(ArrayList<VisitRecord> visitList) {
        this.visitList = visitList;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public boolean isVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(boolean voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getVotedStatus() {
        return votedStatus;
    }

    public void setVotedStatus(int votedStatus) {
        this.votedStatus = votedStatus;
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

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSubTitle() {
        return shareSubTitle;
    }

    public void setShareSubTitle(String shareSubTitle) {
        this.shareSubTitle = shareSubTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * A null or empty created gives ""; any other value goes through DateUtils.getFriendlyDateTime.
     */
    public String getCreatedConvert() {
        if (!StringUtils.isEmpty(created)) {
            // Only non-empty strings reach DateUtils, so it never receives null or "".
            return DateUtils.getFriendlyDateTime(created);
        } else {
            return "";
        }
    }

    /**
     * Negative counts are shown as "0".
     */
    public String getVoteNumConvert() {
        // Zero takes this branch too; 1500 gives "1500", and -3 falls through to "0".
        if (voteNum >= 0) {
            return voteNum + "";
        }
        return "0";
    }
}
