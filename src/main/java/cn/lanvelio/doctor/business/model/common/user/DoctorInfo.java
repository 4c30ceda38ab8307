/*
 * Carries a doctor's hospital, department, title and introduction texts with their openId keys and
 * a few int flags, and lets Android pass it between components as a Parcelable. The Parcel
 * constructor reads nineteen values in exactly the order writeToParcel writes them: thirteen
 * strings, then certified and level as ints, three more strings, and attented as the last int.
 * Adding, removing or reordering a field means changing both methods the same way, or every later
 * value is read from the wrong slot and may fail with a type mismatch.
 */
package cn.lanvelio.doctor.business.model.common.user;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorInfo implements Parcelable {
    private String hosIntro; //医院简介
    private String teacherIntro; //导师简介
    private String hosDeptIntro; //科内简介
    private String docName; //医生名称
    private String postName; //职位名称
    private String hosDeptName; //科室名称
    private String docOpenId;     //医生openID
    private String head;            //头像
    private String hosName;        //医院名称
    private String sex;            //性别
    private String postId;
    private String hosDeptOpenId;
    private String hosOpenId;
    private int certified; // 是否认证
    private int level;
    private String simpleIntro;
    private String fullIntro;
    private String pinyin;
    private int attented; //是否关注

    public DoctorInfo(){
        super();
    }

    /**
     * Rebuilds an instance from a Parcel that writeToParcel filled; each read takes the next value
     * in sequence, so the order of these lines is the wire format and must mirror the writes
     * below.
     */
    public DoctorInfo(Parcel in){
        hosIntro = in.readString();
        teacherIntro = in.readString();
        hosDeptIntro = in.readString();
        docName = in.readString();
        postName = in.readString();
        hosDeptName = in.readString();
        docOpenId = in.readString();
        head = in.readString();
        hosName = in.readString();
        sex = in.readString();
        postId = in.readString();
        hosDeptOpenId = in.readString();
        hosOpenId = in.readString();
        certified = in.readInt();
        level = in.readInt();
        simpleIntro = in.readString();
        fullIntro = in.readString();
        pinyin = in.readString();
        attented = in.readInt();
    }
    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hosIntro);
        dest.writeString(teacherIntro);
        dest.writeString(hosDeptIntro);
        dest.writeString(docName);
        dest.writeString(postName);
        dest.writeString(hosDeptName);
        dest.writeString(docOpenId);
        dest.writeString(head);
        dest.writeString(hosName);
        dest.writeString(sex);
        dest.writeString(postId);
        dest.writeString(hosDeptOpenId);
        dest.writeString(hosOpenId);
        dest.writeInt(certified);
        dest.writeInt(level);
        dest.writeString(simpleIntro);
        dest.writeString(fullIntro);
        dest.writeString(pinyin);
        dest.writeInt(attented);
    }

    /**
     * Android finds this public static field by name when unparceling DoctorInfo; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an array of the given size.
     */
    public static final Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {

        @Override
        public DoctorInfo createFromParcel(Parcel source) {
            return new DoctorInfo(source);
        }

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }
    };

    /**
     * Returns the same CREATOR instance, for callers that reach it through a getter instead of the
     * field.
     */
    public static Parcelable.Creator<DoctorInfo> getCREATOR() {
        return CREATOR;
    }

    public String getHosIntro() {
        return hosIntro;
    }

    public void setHosIntro(String hosIntro) {
        this.hosIntro = hosIntro;
    }

    public String getTeacherIntro() {
        return teacherIntro;
    }

    public void setTeacherIntro(String teacherIntro) {
        this.teacherIntro = teacherIntro;
    }

    public String getHosDeptIntro() {
        return hosDeptIntro;
    }

    public void setHosDeptIntro(String hosDeptIntro) {
        this.hosDeptIntro = hosDeptIntro;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getSimpleIntro() {
        return simpleIntro;
    }

    public void setSimpleIntro(String simpleIntro) {
        this.simpleIntro = simpleIntro;
    }

    public String getFullIntro() {
        return fullIntro;
    }

    public void setFullIntro(String fullIntro) {
        this.fullIntro = fullIntro;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getAttented() {
        return attented;
    }

    public void setAttented(int attented) {
        this.attented = attented;
    }
}
