/*
 * Plain holder for the body of a push message: time strings, ids, title and text, a url, several
 * int codes, login and certification flags, an unread count and the attached PatientInfo. Each
 * private field has a getter and setter that store or return the value as is, with no checks or
 * conversion. The class is not Parcelable, so of its contents only the patient object can travel
 * in a Parcel by itself.
 */
package cn.lanvelio.doctor.business.model.push;

/**
 * 推送消息内容
 */
public class PushParam {

    /**
     * The three time fields are kept as raw strings; nothing here parses or validates them.
     */
    private String startTime;
    private String endTime;
    private String showEndTime;
    private String studioDocOpenId;
    /**
     * Unset int, long and boolean fields keep their Java defaults of 0 and false, which callers
     * cannot tell apart from an explicit 0 or false.
     */
    private int subType;
    private String title;
    private String content;
    private String refOpenId;
    private String url;
    private int checkResult;
    private int level;
    private boolean needLogin;
    private boolean needCertified;
    private int status;
    private long extId;
    private int noReadCount;
    // 患者的信息
    private PatientInfo patient;
    /**
     * arg is public and has no accessor, so it is read and written directly.
     */
    public String arg;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getStudioDocOpenId() {
        return studioDocOpenId;
    }

    public void setStudioDocOpenId(String studioDocOpenId) {
        this.studioDocOpenId = studioDocOpenId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedCertified() {
        return needCertified;
    }

    public void setNeedCertified(boolean needCertified) {
        this.needCertified = needCertified;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExtId() {
        return extId;
    }

    public void setExtId(long extId) {
        this.extId = extId;
    }

    /**
     * Returns the same PatientInfo reference the setter stored, so changes to it are seen by every
     * holder; null when none was set.
     */
    public PatientInfo getPatient() {
        return patient;
    }
    public void setPatient(PatientInfo patient) {
        this.patient = patient;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }
}
