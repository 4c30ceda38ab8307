/*
 * Holds one column's display data, its owner's details and the current user's browsed and
 * subscribed flags, as public fields that each also have a plain getter and setter. Every String
 * starts as an empty string and every number at 0, so a new object reads as blank rather than
 * null.
 */
package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Description: 专栏信息对象
 */
public class ColumnExpert extends BaseResultEvent {

    /**
     * The unset value is 0 here, whereas ColumnCourseItem uses -1 for an unset id.
     */
    public long id = 0;
    public String img = "";
    public String name = "";
    public String ownerName = "";
    public String hospital = "";
    public String motto = "";
    /**
     * Stored apart from subscribed: changing one leaves the other as it is, so a caller that flips
     * the subscription must adjust this count itself.
     */
    public int subscriberNum = 0;
    public boolean browsed = false;
    public boolean subscribed = false;
    public String ownerOid = "";
    /**
     * Text, not a number, so no amount arithmetic can be done from this object.
     */
    public String amountDesc = "";
    /**
     * Separate from score below; neither is derived from the other.
     */
    public int returnScore = 0;
    public long familyId = 0;// 积分兑换列表里的专栏 id
    public int score = 0;// 订阅赠送的积分

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getSubscriberNum() {
        return subscriberNum;
    }

    public void setSubscriberNum(int subscriberNum) {
        this.subscriberNum = subscriberNum;
    }

    public boolean isBrowsed() {
        return browsed;
    }

    public void setBrowsed(boolean browsed) {
        this.browsed = browsed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getOwnerOid() {
        return ownerOid;
    }

    public void setOwnerOid(String ownerOid) {
        this.ownerOid = ownerOid;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public int getReturnScore() {
        return returnScore;
    }

    public void setReturnScore(int returnScore) {
        this.returnScore = returnScore;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
