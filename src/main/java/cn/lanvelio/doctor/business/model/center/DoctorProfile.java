/*
 * Holds a doctor's profile. It covers identity and contact, counts (fans, favors, answers,
 * attention, medals, clinics, questions), introduction and tags, hospital, department and post,
 * verification state, location ids and names, and a referee code. bank and idCard are public
 * nested result objects with no initializer, so they are null until assigned. Every other field is
 * private behind a getter and a setter. The class does no validation or conversion: status codes
 * such as infoCertified and isAuthed are stored as plain ints with no meaning attached here.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 医生个人信息model
 * 
 */
public class DoctorProfile {

    /** 医生openId */
    private String docOpenId;
    /** 医生姓名 */
    private String docName;
    /** 手机号码 **/
    private String mobile;
    /** 医生粉丝数量 */
    private int fansNum;
    /** 所获得的赞的数量 */
    private int favorNum;
    /** 问答题解决数量 */
    private int answerNum;
    /** 个人介绍*/
    private String introduction;
    /** 关注数量 */
    private int attentionNum;
    /** 医生标签 */
    private String doctorTags;
    /** 徽章数量 */
    private int medalNum;
    /** 诊所数量 */
    private int clinicNum;
    /** 医生头像 */
    private String head;
    /** 是否认证 */
    private int isAuthed;
    /** 医生等级 */
    private int level;
    /** 性别 */
    private String sex;
    /** 科室名称 */
    private String hosDeptName;
    /** 科室OpenId */
    private String hosDeptOpenId;
    /** 医院名称 */
    private String hosName;
    /** 医院OpenId */
    private String hosOpenId;
    /** 职称名称 */
    private String postName;
    /** 职称Id */
    private long postId;
    /** 问题总量 */
    private int questionNum;
    /** 医生行为 */
    private String docBehavior;
    /** 用户信息认证状态,-1 未认证 0 待审核 1 审核通过 2 审核失败 */
    private int infoCertified;
    /** 擅长 */
    private String goodAt;
    /** 银行卡认证信息 */
    public BankAuthResult bank;
    /** 身份证认证信息 */
    public IdCardAuthResult idCard;
    /** 医院所属省id */
    private long hosProvinceId;
    /** 医院所属市id */
    private long hosCityId;
    /** 医院所属区id */
    private long hosAreaId;
    /** 医院所属省 */
    private String hosProvince;
    /** 医院所属市 */
    private String hosCity;
    /** 医院所属区 */
    private String hosArea;
    /** 所属推荐码 */
    private String refereeCode;

    /**
     * An int field defaults to 0, which is also the code the field's comment gives for pending
     * review. An unset profile therefore cannot be told apart from that state by this value alone.
     */
    public int getInfoCertified() {
        return infoCertified;
    }

    public void setInfoCertified(int infoCertified) {
        this.infoCertified = infoCertified;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public int getMedalNum() {
        return medalNum;
    }

    public void setMedalNum(int medalNum) {
        this.medalNum = medalNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getClinicNum() {
        return clinicNum;
    }

    public void setClinicNum(int clinicNum) {
        this.clinicNum = clinicNum;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * All counters are ints and read as 0 when the profile never set them.
     */
    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getHosDeptOpenId() {
        return hosDeptOpenId;
    }

    public void setHosDeptOpenId(String hosDeptOpenId) {
        this.hosDeptOpenId = hosDeptOpenId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosOpenId() {
        return hosOpenId;
    }

    public void setHosOpenId(String hosOpenId) {
        this.hosOpenId = hosOpenId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDoctorTags() {
        return doctorTags;
    }

    public void setDoctorTags(String doctorTags) {
        this.doctorTags = doctorTags;
    }

    /**
     * Returns an int rather than a boolean, and this class defines no mapping for its values.
     */
    public int getIsAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(int isAuthed) {
        this.isAuthed = isAuthed;
    }

    /**
     * A primitive long, so an absent post id reads as 0; the name is kept separately in postName.
     */
    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * Kept as a String; the class does not restrict which values it holds.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The same six location fields, ids and names, also exist in AreaModel. Neither class
     * references the other, so moving data between them goes accessor by accessor.
     */
    public long getHosProvinceId() {
        return hosProvinceId;
    }

    public String getHosArea() {
        return hosArea;
    }

    public long getHosCityId() {
        return hosCityId;
    }

    public long getHosAreaId() {
        return hosAreaId;
    }

    public String getHosProvince() {
        return hosProvince;
    }

    public String getHosCity() {
        return hosCity;
    }

    public void setHosProvinceId(long hosProvinceId) {
        this.hosProvinceId = hosProvinceId;
    }

    public void setHosCityId(long hosCityId) {
        this.hosCityId = hosCityId;
    }

    public void setHosAreaId(long hosAreaId) {
        this.hosAreaId = hosAreaId;
    }

    public void setHosProvince(String hosProvince) {
        this.hosProvince = hosProvince;
    }

    public void setHosCity(String hosCity) {
        this.hosCity = hosCity;
    }

    public void setHosArea(String hosArea) {
        this.hosArea = hosArea;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDocBehavior() {
        return docBehavior;
    }

    public void setDocBehavior(String docBehavior) {
        this.docBehavior = docBehavior;
    }

    /**
     * Stored and returned as given; no format is checked here.
     */
    public String getRefereeCode() {
        return refereeCode;
    }

    public void setRefereeCode(String refereeCode) {
        this.refereeCode = refereeCode;
    }
}
