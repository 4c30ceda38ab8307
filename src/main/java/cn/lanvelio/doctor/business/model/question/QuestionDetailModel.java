/*
 * Holds the full detail of one question for display: the asking patient's details, content and
 * images, follow-up entries and answers, praise state, a referenced course, and the doctor and
 * family objects. Besides plain accessors it offers two display helpers, one turning the praise
 * count into a label with an approval suffix and one turning the quiz time into a friendly date
 * string. The object can cross components as a Parcelable; writeToParcel and the Parcel
 * constructor move all 24 fields in one fixed order that does not follow declaration order, so the
 * two must always be edited together.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.Family;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailModel extends BaseResultEvent implements Parcelable {

    private DoctorInfo docInfo;// 医生信息

    /**
     * praiseNum can be negative as far as this class goes; getPraiseNumConvert shows a negative
     * value as 0 only for display.
     */
    private int praiseNum;//点赞数

    private String content;
    private String shareImg;
    private int alsoQNum;

    private List<String> imgs;
    private String sex;//提问患者的性别
    /**
     * qId travels with writeLong and readLong; changing its type means changing both calls.
     */
    private long qId;

    private ArrayList<QExtendDetail> exList;//追问内容
    private List<AppendQuestion> appendQs;  // 回答追问内容
    private String quizTime;// 提问日期
    private int age;// 提问患者的年龄
    private boolean praised;// 当前用户是否已经赞过
    private String enterHosTime;
    private boolean isOpen;// 是否可见

    private int refCourseStatus;
    private String refImg;
    private String refTitle;
    private String refCourse;
    private String sendedOid;

    private boolean alsoQd;
    private int refNeedLogin;
    private int refNeedVertify;

    private Family family;

    /**
     * Starts with an empty image list and fresh DoctorInfo and Family objects so their getters
     * return non-null values on a new instance; exList and appendQs stay null.
     */
    public QuestionDetailModel() {
        this.imgs = new ArrayList<String>();
        this.docInfo = new DoctorInfo();
        this.family = new Family();
    }

    /**
     * Reads values strictly in the order writeToParcel writes them; reading one slot out of order
     * shifts every later read.
     */
    protected QuestionDetailModel(Parcel in) {
        this.imgs = new ArrayList<String>();
        this.docInfo = new DoctorInfo();
        this.family = new Family();
        this.praiseNum = in.readInt();
        this.content = in.readString();
        this.imgs = in.createStringArrayList();
        this.sex = in.readString();
        this.qId = in.readLong();
        this.exList = in.createTypedArrayList(QExtendDetail.CREATOR);
        this.quizTime = in.readString();
        this.age = in.readInt();
        // Booleans travel as one byte, 1 or 0, so any non-zero byte reads as true.
        this.praised = in.readByte() != 0;
        this.enterHosTime = in.readString();
        this.isOpen = in.readByte() != 0;
        // The class loader lets Parcel resolve the class name that writeParcelable stored ahead of
        // the object.
        this.docInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
        this.refCourseStatus = in.readInt();
        this.refImg = in.readString();
        this.alsoQNum = in.readInt();
        this.refTitle = in.readString();
        this.refCourse = in.readString();
        this.alsoQd = in.readByte() != 0;
        this.refNeedLogin = in.readInt();
        this.refNeedVertify = in.readInt();
        this.shareImg = in.readString();
        this.sendedOid = in.readString();
        // readList fills an existing list, so a new ArrayList is made first; element classes are
        // resolved with AppendQuestion's class loader.
        this.appendQs = new ArrayList<AppendQuestion>();
        in.readList(this.appendQs, AppendQuestion.class.getClassLoader());
        this.family = in.readParcelable(Family.class.getClassLoader());
    }

    public String getSendedOid() {
        return sendedOid;
    }

    public void setSendedOid(String sendedOid) {
        this.sendedOid = sendedOid;
    }

    public static Creator<QuestionDetailModel> getCREATOR() {
        return CREATOR;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Builds the praise label as the formatted count followed by the common_approval string. A
     * negative count is shown as 0, so for example -3 yields "0" plus the approval text, while 0
     * goes through formatCount like any other non-negative count.
     */
    public String getPraiseNumConvert() {
        StringBuffer sb = new StringBuffer();
        if (getPraiseNum() >= 0) {
            sb.append(StringUtils.formatCount(getPraiseNum()));
            sb.append(StringUtils.getString(R.string.common_approval));
        } else {
            sb.append("0");
            sb.append(StringUtils.getString(R.string.common_approval));
        }
        return sb.toString();
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getqId() {
        return qId;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

    public ArrayList<QExtendDetail> getExList() {
        return exList;
    }

    public void setExList(ArrayList<QExtendDetail> exList) {
        this.exList = exList;
    }

    public String getQuizTime() {
        return quizTime;
    }

    /**
     * Returns the friendly form of quizTime from DateUtils, or an empty string when
     * StringUtils.isEmpty reports the raw value as empty, in which case the date formatter is not
     * called.
     */
    public String getQuizTimeConvert() {
        if (!StringUtils.isEmpty(getQuizTime())) {
            return DateUtils.getFriendlyDateTime(getQuizTime());
        }

        return "";
    }

    public void setQuizTime(String quizTime) {
        this.quizTime = quizTime;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getEnterHosTime() {
        return enterHosTime;
    }

    public void setEnterHosTime(String enterHosTime) {
        this.enterHosTime = enterHosTime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * setIsOpen and setOpen both write the same isOpen flag.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getRefCourseStatus() {
        return refCourseStatus;
    }

    public void setRefCourseStatus(int refCourseStatus) {
        this.refCourseStatus = refCourseStatus;
    }

    public String getRefImg() {
        return refImg;
    }

    public void setRefImg(String refImg) {
        this.refImg = refImg;
    }

    public int getAlsoQNum() {
        return alsoQNum;
    }

    public void setAlsoQNum(int alsoQNum) {
        this.alsoQNum = alsoQNum;
    }

    public String getRefTitle() {
        return refTitle;
    }

    public void setRefTitle(String refTitle) {
        this.refTitle = refTitle;
    }

    public String getRefCourse() {
        return refCourse;
    }

    public void setRefCourse(String refCourse) {
        this.refCourse = refCourse;
    }

    public boolean isAlsoQd() {
        return alsoQd;
    }

    public void setAlsoQd(boolean alsoQd) {
        this.alsoQd = alsoQd;
    }

    public int getRefNeedLogin() {
        return refNeedLogin;
    }

    public void setRefNeedLogin(int refNeedLogin) {
        this.refNeedLogin = refNeedLogin;
    }

    public int getRefNeedVertify() {
        return refNeedVertify;
    }

    public void setRefNeedVertify(int refNeedVertify) {
        this.refNeedVertify = refNeedVertify;
    }

    public List<AppendQuestion> getAppendQs() {
        return appendQs;
    }

    public void setAppendQs(List<AppendQuestion> appendQs) {
        this.appendQs = appendQs;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout, praiseNum first and family last with docInfo
        // twelfth; a new field must be added here and in the Parcel constructor at matching
        // positions.
        dest.writeInt(this.praiseNum);
        dest.writeString(this.content);
        dest.writeStringList(this.imgs);
        dest.writeString(this.sex);
        dest.writeLong(this.qId);
        // Each QExtendDetail is written through its own writeToParcel, matching
        // createTypedArrayList with QExtendDetail.CREATOR on the read side.
        dest.writeTypedList(this.exList);
        dest.writeString(this.quizTime);
        dest.writeInt(this.age);
        dest.writeByte(this.praised ? (byte) 1 : (byte) 0);
        dest.writeString(this.enterHosTime);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.docInfo, flags);
        dest.writeInt(this.refCourseStatus);
        dest.writeString(this.refImg);
        dest.writeInt(this.alsoQNum);
        dest.writeString(this.refTitle);
        dest.writeString(this.refCourse);
        dest.writeByte(this.alsoQd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.refNeedLogin);
        dest.writeInt(this.refNeedVertify);
        dest.writeString(this.shareImg);
        dest.writeString(this.sendedOid);
        // writeList stores each element together with its type, which is why the reader needs only
        // a class loader, not a CREATOR.
        dest.writeList(this.appendQs);
        dest.writeParcelable(this.family, flags);
    }

    /**
     * Android locates this public static final field by name when unparcelling, including when the
     * model sits inside a list or another Parcelable.
     */
    public static final Creator<QuestionDetailModel> CREATOR = new Creator<QuestionDetailModel>() {
        @Override
        public QuestionDetailModel createFromParcel(Parcel source) {
            return new QuestionDetailModel(source);
        }

        @Override
        public QuestionDetailModel[] newArray(int size) {
            return new QuestionDetailModel[size];
        }
    };
}
