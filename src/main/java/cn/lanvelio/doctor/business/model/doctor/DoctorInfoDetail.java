/*
 * Holds a doctor's profile (identifiers, name, post, department, hospital, avatar and an auth
 * flag) and lets Android pass it between components as a Parcelable. writeToParcel writes ten
 * strings, then one long, then one int, and the Parcel constructor reads them back in that same
 * order, so the two must always change together. CREATOR is the static field Android looks up to
 * rebuild instances from a parcel.
 */
package cn.lanvelio.doctor.business.model.doctor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生详情
 */
public class DoctorInfoDetail implements Parcelable {

    private String docOpenId; // 医生open_id
    private String introduction; //简介
    private String name; // 姓名
    private String sex; // 性别
    private String post; // 职务
    private long postId; // 职务id
    private String hosDeptOpenId; // 科室open_id
    private String hosDept; // 科室名
    private String hosOpenId; // 医院open_id
    private String hospital; //医院名
    private String head; //头像
    /**
     * Kept as an int, not a boolean, and carried through the parcel with writeInt and readInt.
     */
    private int isAuthed; //是否认证

    public DoctorInfoDetail() {}

    /**
     * Reads by position, since a Parcel stores no field names: each read must match the write at
     * the same position in writeToParcel. Moving postId ahead of the strings here alone would
     * shift every later value into the wrong field.
     */
    public DoctorInfoDetail(Parcel in) {
        docOpenId = in.readString();
        introduction = in.readString();
        name = in.readString();
        sex = in.readString();
        post = in.readString();
        hosDeptOpenId = in.readString();
        hosDept = in.readString();
        hosOpenId = in.readString();
        hospital = in.readString();
        head = in.readString();
        // The two numeric fields come last, after all ten strings, to mirror the write order.
        postId = in.readLong();
        isAuthed = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docOpenId);
        dest.writeString(introduction);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(post);
        dest.writeString(hosDeptOpenId);
        dest.writeString(hosDept);
        dest.writeString(hosOpenId);
        dest.writeString(hospital);
        dest.writeString(head);
        dest.writeLong(postId);
        dest.writeInt(isAuthed);
    }

    /**
     * Android requires every Parcelable to have a public static field with this exact name,
     * CREATOR.
     */
    public static final Creator<DoctorInfoDetail> CREATOR = new DoctorInfoDetailCreator();

    public static Creator<DoctorInfoDetail> getCREATOR() {
        return CREATOR;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getHosDeptOpenId() {
        return hosDeptOpenId;
    }

    public void setHosDeptOpenId(String hosDeptOpenId) {
        this.hosDeptOpenId = hosDeptOpenId;
    }

    public String getHosDept() {
        return hosDept;
    }

    public void setHosDept(String hosDept) {
        this.hosDept = hosDept;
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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIsAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(int isAuthed) {
        this.isAuthed = isAuthed;
    }
}
