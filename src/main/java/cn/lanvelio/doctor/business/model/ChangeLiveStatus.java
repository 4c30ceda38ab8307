/*
 * Plain data holder pairing an openId with an integer live status, built empty or with both values
 * and read or changed through getters and setters.
 */
package cn.lanvelio.doctor.business.model;

/**
 * 直播状态改变
 */
public class ChangeLiveStatus {
    private String openId;
    private int liveStatus;

    public ChangeLiveStatus() {
    }

    public ChangeLiveStatus(String openId, int liveStatus) {
        this.openId = openId;
        this.liveStatus = liveStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
