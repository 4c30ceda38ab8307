/*
 * Describes one case entry in a subject listing, with outline, cover, vote count, status, ids, a
 * voted flag and the author's DoctorInfo, and moves it across an Android Parcel. writeToParcel
 * emits nine string or primitive values and then the nested DoctorInfo. The Parcel constructor
 * reads them back in the same sequence, and CREATOR lets the framework and SubjectMainList rebuild
 * entries. Private fields are reached through getters and setters, while docInfo is also public.
 */
package cn.lanvelio.doctor.business.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class SubjectMain extends BaseResultEvent implements Parcelable {
    private String caseOutline;
    private String cover;
    private int voteNum;
    private int status;
    private String caseId;
    private String caseTitle;
    private String docOpenId;
    private long refActivityId;
    private boolean voted;
    /**
     * Starts as an empty DoctorInfo, so an entry built with the no-arg constructor has a non-null
     * author; setDocInfo or unparcelling a null marker can still leave it null.
     */
    public DoctorInfo docInfo = new DoctorInfo();

    public SubjectMain() {
    }

    /* 本类可以被许多 holder(容器)封装。
      * 封装方法很多，但本质是一个样的，都是调用 writeToParcel
      * 的write方法来输出对象，implements Parcelable
      * 还需要重写 describeContents 方法
      */
    //此方法用于对象中数据的传递。
    //这里不是静态方法
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(caseOutline);
        out.writeString(cover);
        out.writeInt(voteNum);
        out.writeInt(status);
        out.writeString(caseId);
        out.writeString(caseTitle);
        out.writeString(docOpenId);
        out.writeLong(refActivityId);
        // voted is stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        out.writeByte(voted ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the contents, and a null docInfo is
        // written as a null marker. The flags are passed on unchanged.
        out.writeParcelable(docInfo, flags);
    }

    /**
     * 描述内容
     * 返回 ：描述文件封装的contents，有些特殊对象包含了文件序列化。
     * 如果含有则返回：Parcelable.CONTENT_FILE_DESCRIPTOR
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel
     * 用于在反序列化时初始化此类对象
     */
    protected SubjectMain(Parcel in) {
        // Each read consumes the next value in the Parcel, so this block must keep the write
        // order; moving one read misaligns every value after it.
        caseOutline = in.readString();
        cover = in.readString();
        voteNum = in.readInt();
        status = in.readInt();
        caseId = in.readString();
        caseTitle = in.readString();
        docOpenId = in.readString();
        refActivityId = in.readLong();
        voted = in.readByte() != 0;
        // DoctorInfo's class loader is passed so the class name recorded by writeParcelable can be
        // resolved, and a null marker yields a null docInfo.
        docInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
    }

    /**
     * 创建Parcelable.Creator接口对象
     * 自定义类，序列化支持一个一般方法和一个静态域CREATOR
     * 每个类必须有一个实现了android.os.Parcelable.Creator接口的域CREATOR
     */
    public static final Creator<SubjectMain> CREATOR = new Creator<SubjectMain>() {
        public SubjectMain createFromParcel(Parcel in) {
            return new SubjectMain(in);
        }

        public SubjectMain[] newArray(int size) {
            return new SubjectMain[size];
        }
    };

    public String getCaseOutline() {
        return caseOutline;
    }

    public void setCaseOutline(String caseOutline) {
        this.caseOutline = caseOutline;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public long getRefActivityId() {
        return refActivityId;
    }

    public void setRefActivityId(long refActivityId) {
        this.refActivityId = refActivityId;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator<SubjectMain> getCREATOR() {
        return CREATOR;
    }
}
