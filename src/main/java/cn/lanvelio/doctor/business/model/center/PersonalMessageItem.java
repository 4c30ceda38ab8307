/*
 * Holds one system message as filled through setters, with no logic of its own. It combines the
 * message body (text, image, URL), the sender as a DoctorInfo, the ints subType and showType, the
 * verification flag, sharing data and a live status. Absent numbers read as 0, booleans as false
 * and objects as null, so a message without a sender leaves fromDoc null.
 */
package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;

/**
 * 系统消息：文字/图片消息，subType 决定点击后打开的页面
 */
public class PersonalMessageItem {
    private long id;
    /**
     * created is a long held as received; no unit or format is applied here.
     */
    private long created;
    private int subType;
    private int showType;
    private String refOpenId;
    /**
     * extId is a separate long from id and from refOpenId; nothing links them in this class.
     */
    private long extId;
    /**
     * fromDoc is a nested DoctorInfo object, returned by reference from its getter.
     */
    private DoctorInfo fromDoc;
    private String msgText;
    /**
     * msgText, msgImg and msgUrl are independent; any of them may be null for a given message.
     */
    private String msgImg;
    private String msgUrl;
    private boolean needVertify;
    /**
     * shared does not gate the share fields; they are set and read separately.
     */
    private boolean shared;
    private String shareTitle;
    private String shareImg;
    private String shareContent;
    private String shareUrl;
    /**
     * liveStatus is a raw int stored unchanged, 0 when absent.
     */
    private int liveStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public long getExtId() {
        return extId;
    }

    public void setExtId(long extId) {
        this.extId = extId;
    }

    public DoctorInfo getFromDoc() {
        return fromDoc;
    }

    public void setFromDoc(DoctorInfo fromDoc) {
        this.fromDoc = fromDoc;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgImg() {
        return msgImg;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public boolean isNeedVertify() {
        return needVertify;
    }

    public void setNeedVertify(boolean needVertify) {
        this.needVertify = needVertify;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
