/*
 * Keeps a doctor's profile: activity counters, hospital and department, location ids and names,
 * authentication and profile status, and identity and bank verification results. userInfo2User
 * fills this object from a DoctorProfile and takes openId from the stored "user_id" preference
 * rather than from the profile. The object travels between Android components as a Parcelable, and
 * writeToParcel and the Parcel constructor must walk the same fixed sequence of ints, longs,
 * strings and one nested Parcelable. The AUTH_STATUS constants hold the status codes 0 to 3, each
 * also returned by a static getter.
 */
package cn.lanvelio.doctor.business.model.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.center.BankAuthResult;
import cn.lanvelio.doctor.business.model.center.IdCardAuthResult;
import cn.lanvelio.doctor.business.model.center.DoctorProfile;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

public class User implements Parcelable {

    private int attentionNum; // 关注数量
    private int clinicNum; // 门诊数量
    private int fansNum; // 粉丝数量
    private int favorNum; // 收藏数量
    private int questionNum; // 问题数量
    private int answerNum; // 解答数量

    private String birth; // 出生日期
    private String head; // 头像
    /**
     * Filled in userInfo2User by parsing the department openId as a number; when that text is not
     * numeric the field keeps whatever it held before.
     */
    private long hosDeptCategoryId; // 医院科室分类编号
    private String hosDept; // 医院科室名称
    private String hosDeptOpenId; // 医院科室OpenId
    private String hosOpenId; // 医院OpenId
    private String hospital; // 医院名称
    private String introduction; // 简介
    private String doctorTags; // 医生标签
    private int isAuthed; // 认证状态
    private int level; // 医生等级
    private String mobile; // 手机号码
    private String name; // 姓名
    private String nick; // 昵称
    private String openId; // 用户openId
    private String post; // 职称名称
    /**
     * Boxed, so it can be null until set; after a Parcel round trip a null here comes back as 0.
     */
    private Long postId; // 职称id
    private String qRCode; // 二维码地址
    private String sex; // 性别
    private String docOpenId;
    private long hosProvinceId; // 省-id
    private long hosCityId; // 市-id
    private long hosAreaId; // 区-id

    private String hosProvince; // 省-name
    private String hosCity; // 市-name
    private String hosArea; // 区-name
    private String docBehavior; // 行为标签
    private String refereeCode; // 推荐码
    /**
     * Written as a nested Parcelable, so reading it back needs a class loader that can see
     * CommonColumnInfo.
     */
    private CommonColumnInfo familyCommon;
    private int medalNum; // 勋章数量
    private int infoCertified; // 是否填写资料

    public int getMedalNum() {
        return medalNum;
    }

    public void setMedalNum(int medalNum) {
        this.medalNum = medalNum;
    }

    public int getInfoCertified() {
        return infoCertified;
    }

    public void setInfoCertified(int infoCertified) {
        this.infoCertified = infoCertified;
    }

    public String getRefereeCode() {
        return refereeCode;
    }

    public void setRefereeCode(String refereeCode) {
        this.refereeCode = refereeCode;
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

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public long getHosDeptCategoryId() {
        return hosDeptCategoryId;
    }

    public void setHosDeptCategoryId(long hosDeptCategoryId) {
        this.hosDeptCategoryId = hosDeptCategoryId;
    }

    public String getHosDept() {
        return hosDept;
    }

    public void setHosDept(String hosDept) {
        this.hosDept = hosDept;
    }

    public String getHosDeptOpenId() {
        return hosDeptOpenId;
    }

    public void setHosDeptOpenId(String hosDeptOpenId) {
        this.hosDeptOpenId = hosDeptOpenId;
    }

    public String getHosOpenId() {
        return hosOpenId;
    }

    public void setHosOpenId(String hosOpenId) {
        this.hosOpenId = hosOpenId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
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

    public int getIsAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(int isAuthed) {
        this.isAuthed = isAuthed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getqRCode() {
        return qRCode;
    }

    public void setqRCode(String qRCode) {
        this.qRCode = qRCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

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

    public String getDocBehavior() {
        return docBehavior;
    }

    public void setDocBehavior(String docBehavior) {
        this.docBehavior = docBehavior;
    }

    /**
     * Authentication status codes 0 to 3; the four static getters below just return these
     * constants.
     */
    public static final int AUTH_STATUS_NO = 0;
    public static final int AUTH_STATUS_VERIFYED = 1;
    public static final int AUTH_STATUS_VERIFYING = 2;
    public static final int AUTH_STATUS_VERIFY_FAIL = 3;

    public static int getAuthStatusNo() {
        return AUTH_STATUS_NO;
    }

    public static int getAuthStatusVerifyed() {
        return AUTH_STATUS_VERIFYED;
    }

    public static int getAuthStatusVerifying() {
        return AUTH_STATUS_VERIFYING;
    }

    public static int getAuthStatusVerifyFail() {
        return AUTH_STATUS_VERIFY_FAIL;
    }

    public CommonColumnInfo getFamilyCommon() {
        return familyCommon;
    }

    public void setFamilyCommon(CommonColumnInfo familyCommon) {
        this.familyCommon = familyCommon;
    }

    /**
     * Returns the same CREATOR instance, for callers that reach it through a getter instead of the
     * field.
     */
    public static Parcelable.Creator<User> getCREATOR() {
        return CREATOR;
    }

    /**
     * Public fields assigned straight from the DoctorProfile in userInfo2User, so this User and
     * the profile refer to the same result objects.
     */
    public IdCardAuthResult idCard;
    public BankAuthResult bank;

    /**
     * Overwrites the fields in place from the profile; birth, nick, qRCode and familyCommon are
     * not assigned here, so they keep their earlier values. A null profile throws
     * NullPointerException on the first assignment, before any field changes.
     */
    public void userInfo2User(DoctorProfile doctorProfile) {
        docOpenId = doctorProfile.getDocOpenId();
        mobile = doctorProfile.getMobile();
        // openId is read from the saved preference under "user_id", so it reflects the locally
        // stored user even when the profile came from elsewhere.
        openId = PrefsHelper.getInstance().getString("user_id");
        answerNum = doctorProfile.getAnswerNum();
        attentionNum = doctorProfile.getAttentionNum();
        clinicNum = doctorProfile.getClinicNum();
        fansNum = doctorProfile.getFansNum();
        favorNum = doctorProfile.getFavorNum();
        questionNum = doctorProfile.getQuestionNum();
        isAuthed = doctorProfile.getIsAuthed();
        name = doctorProfile.getDocName();
        head = doctorProfile.getHead();

        hosDept = doctorProfile.getHosDeptName();
        hosDeptOpenId = doctorProfile.getHosDeptOpenId();
        // Long.parseLong turns, for example, "1024" into 1024; a null or non-numeric openId
        // throws, the stack trace is printed, and the remaining assignments still run because the
        // exception is caught here.
        try {
            hosDeptCategoryId = Long.parseLong(doctorProfile.getHosDeptOpenId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        hospital = doctorProfile.getHosName();
        hosOpenId = doctorProfile.getHosOpenId();
        post = doctorProfile.getPostName();
        postId = doctorProfile.getPostId();
        introduction = doctorProfile.getIntroduction();
        doctorTags = doctorProfile.getDoctorTags();
        sex = doctorProfile.getSex();
        hosProvinceId = doctorProfile.getHosProvinceId();
        hosProvince = doctorProfile.getHosProvince();
        hosCityId = doctorProfile.getHosCityId();
        hosCity = doctorProfile.getHosCity();
        hosAreaId = doctorProfile.getHosAreaId();
        hosArea = doctorProfile.getHosArea();
        level = doctorProfile.getLevel();
        docBehavior = doctorProfile.getDocBehavior();
        medalNum = doctorProfile.getMedalNum();
        refereeCode = doctorProfile.getRefereeCode();
        infoCertified = doctorProfile.getInfoCertified();
        idCard = doctorProfile.idCard;
        bank = doctorProfile.bank;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value must be read back by User(Parcel) in the same position it is written here.
     * idCard and bank are not written, so they are lost on a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attentionNum);
        dest.writeInt(this.clinicNum);
        dest.writeInt(this.fansNum);
        dest.writeInt(this.favorNum);
        dest.writeInt(this.questionNum);
        dest.writeInt(this.answerNum);
        dest.writeString(this.birth);
        dest.writeString(this.head);
        dest.writeLong(this.hosDeptCategoryId);
        dest.writeString(this.hosDept);
        dest.writeString(this.hosDeptOpenId);
        dest.writeString(this.hosOpenId);
        dest.writeString(this.hospital);
        dest.writeString(this.introduction);
        dest.writeInt(this.isAuthed);
        dest.writeInt(this.level);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.openId);
        dest.writeString(this.post);
        // postId may be unset; write 0 instead of unboxing null
        dest.writeLong(this.postId != null ? this.postId : 0L);
        dest.writeString(this.qRCode);
        dest.writeString(this.sex);
        dest.writeString(this.docOpenId);
        dest.writeLong(this.hosProvinceId);
        dest.writeLong(this.hosCityId);
        dest.writeLong(this.hosAreaId);
        dest.writeString(this.hosProvince);
        dest.writeString(this.hosCity);
        dest.writeString(this.hosArea);
        dest.writeString(this.docBehavior);
        dest.writeString(this.refereeCode);
        dest.writeInt(this.medalNum);
        // writeParcelable also accepts null and records it, so a missing familyCommon reads back
        // as null.
        dest.writeParcelable(this.familyCommon, flags);
        dest.writeInt(this.infoCertified);
        dest.writeString(this.doctorTags);
    }

    /**
     * Leaves every field at its Java default: counters and ids 0, strings and postId null, idCard
     * and bank null.
     */
    public User() {
    }

    /**
     * Android finds this public static field by name when unparceling User; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an array of the given size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads the values in the exact sequence writeToParcel wrote them; a missing read or a wrong
     * type shifts every later field. idCard and bank stay null on the copy.
     */
    protected User(Parcel in) {
        this.attentionNum = in.readInt();
        this.clinicNum = in.readInt();
        this.fansNum = in.readInt();
        this.favorNum = in.readInt();
        this.questionNum = in.readInt();
        this.answerNum = in.readInt();
        this.birth = in.readString();
        this.head = in.readString();
        this.hosDeptCategoryId = in.readLong();
        this.hosDept = in.readString();
        this.hosDeptOpenId = in.readString();
        this.hosOpenId = in.readString();
        this.hospital = in.readString();
        this.introduction = in.readString();
        this.isAuthed = in.readInt();
        this.level = in.readInt();
        this.mobile = in.readString();
        this.name = in.readString();
        this.nick = in.readString();
        this.openId = in.readString();
        this.post = in.readString();
        // readLong autoboxes into the Long field, so a postId that was null before writing comes
        // back as 0 rather than null.
        this.postId = in.readLong();
        this.qRCode = in.readString();
        this.sex = in.readString();
        this.docOpenId = in.readString();
        this.hosProvinceId = in.readLong();
        this.hosCityId = in.readLong();
        this.hosAreaId = in.readLong();
        this.hosProvince = in.readString();
        this.hosCity = in.readString();
        this.hosArea = in.readString();
        this.docBehavior = in.readString();
        this.refereeCode = in.readString();
        this.medalNum = in.readInt();
        // Uses CommonColumnInfo's own class loader so that readParcelable can find the class named
        // in the Parcel and its CREATOR.
        this.familyCommon = in.readParcelable(CommonColumnInfo.class.getClassLoader());
        this.infoCertified = in.readInt();
        this.doctorTags = in.readString();
    }
}
