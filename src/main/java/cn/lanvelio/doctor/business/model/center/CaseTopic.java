/*
 * Plain data holder for a topic entry. It stores the topic's id, text, creation time, a referenced
 * item (openId, title, image, type, openable flag, course status), a voice field, nested patient
 * and doctor objects, topic and praise types, and an activity reference with a verification flag.
 * There is no logic. Every private field has a matching getter and setter, while arg and rmk are
 * public fields read and written directly.
 */
package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;

/**
 * 病例话题
 *
 */
public class CaseTopic {

    /**
     * 话题id
     */
    private long id;

    /**
     * Text of the topic, stored and returned unchanged.
     */
    private String content;

    /**
     * 媒体型话题 图片地址
     */
    public String arg;

    /**
     * Creation time kept as a String, so any parsing or formatting is left to the code that reads
     * it.
     */
    private String created;

    /**
     * refOpenId, refTitle and refImg are read and written only through their accessors. Nothing
     * here checks them against refType.
     */
    private String refOpenId;

    private String refTitle;

    private String refImg;

    /**
     * Kept as a String; the class neither loads nor checks it.
     */
    private String voice;


    /**
     * 引用类型(1媒体型，2课程型)
     */
    private int refType;

    /**
     * 该文章是否可阅读，0删除，1可读，
     */
    private boolean readable;

    /**
     * 课程型话题，课程状态
     */
    private int courserStatus;

    /**
     * 课程型话题正文，0可不点，1可点击
     */
    private int refOpenable;

    /**
     * 患者信息
     */
    private PatientMessage patient;

    /**
     * 医生信息
     */
    private DoctorInfo docInfo;

    /**
     * 话题类型
     */
    private int topicType;

    /**
     * No meaning is attached to praiseType values within this class. An unset value reads as 0.
     */
    private int praiseType;

    /*
     * 运营话题备注
     */
    public String rmk;

    /**
     * 关联的民生课堂视频openId
     */
    private String refActivityId;

    /**
     * 观看课程是否需要认证 true需要认证
     */
    private boolean needVertify;



    public int getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(int praiseType) {
        this.praiseType = praiseType;
    }

    public String getRefActivityId() {
        return refActivityId;
    }

    public void setRefActivityId(String refActivityId) {
        this.refActivityId = refActivityId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Returns null until setDocInfo has been called, so callers reading nested fields must allow
     * for that.
     */
    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    /**
     * Returns null until setPatient has been called.
     */
    public PatientMessage getPatient() {
        return patient;
    }

    public void setPatient(PatientMessage patient) {
        this.patient = patient;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getRefTitle() {
        return refTitle;
    }

    public void setRefTitle(String refTitle) {
        this.refTitle = refTitle;
    }

    public String getRefImg() {
        return refImg;
    }

    public void setRefImg(String refImg) {
        this.refImg = refImg;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    /**
     * A boolean, so an unset topic reads as false.
     */
    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * Returns 0 when never set, which the field's own comment lists as the not-clickable value.
     */
    public int getRefOpenable() {
        return refOpenable;
    }

    public void setRefOpenable(int refOpenable) {
        this.refOpenable = refOpenable;
    }

    public int getCourserStatus() {
        return courserStatus;
    }

    public void setCourserStatus(int courserStatus) {
        this.courserStatus = courserStatus;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isNeedVertify() {
        return needVertify;
    }

    public void setNeedVertify(boolean needVertify) {
        this.needVertify = needVertify;
    }
}
