/*
 * Describes one case entry: the doctor's identity and workplace, title, description, creation
 * time, praise count, anonymity flag, picture list and whether it is praised. It carries this
 * entry between Android components as a Parcelable. writeToParcel and the Parcel constructor form
 * a matched pair: thirteen values in a fixed order, with booleans as single bytes and the pictures
 * as a string list. Adding a field therefore means adding it at the same position in both. CREATOR
 * is how Android rebuilds instances, the accessors are plain field reads and writes, and toString
 * prints every field.
 */
package cn.lanvelio.doctor.business.model.caselib;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例对象实体
 *
 */
public class CaseModel extends BaseResultEvent implements Parcelable{

    /** 病例id */
    private long id;
    /**
     * 医生openid
     */
    private String openId;
    /**
     * 医生姓名
     */
    private String docName;

    /**
     * 医生职称
     */
    private String docPost;
    /**
     * 医院名
     */
    private String docHosName;
    /**
     * 科室名
     */
    private String docDeptName;
    /**
     * 赞数量
     */
    private int praiseNum;
    /**
     * 标题
     */
    private String title;
    /**
     * 病例描述
     */
    private String description;
    /**
     * 创建时间
     */
    private String created;
    /**
     * 是否匿名
     */
    private boolean anonymous;
    /**
     * 图片集合
     */
    private List<String> pics = new ArrayList<>();

    /**
     * 是否点赞
     */
    private boolean praised;

    /**
     * Leaves pics as the empty ArrayList from its initializer and every other field at 0, null or
     * false.
     */
    public CaseModel(){
    }

    // 读取顺序与 writeToParcel 的写入顺序一致
    public CaseModel(Parcel in) {
        this.id = in.readLong();
        this.openId = in.readString();
        this.docName = in.readString();
        this.docPost = in.readString();
        this.docHosName = in.readString();
        this.docDeptName = in.readString();
        this.praiseNum = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.created = in.readString();
        // A byte of 1 becomes true and 0 becomes false. Any other nonzero byte also reads as true.
        this.anonymous = in.readByte() != 0;
        // readStringList fills an existing list rather than returning one, so a fresh list is
        // needed first. A pics value that was null on the writing side comes back here as an empty
        // list.
        this.pics = new ArrayList<String>();
        in.readStringList(this.pics);
        this.praised = in.readByte() != 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in the Parcel constructor.
        // Reordering one side alone corrupts every field after the change.
        dest.writeLong(this.id);
        dest.writeString(this.openId);
        dest.writeString(this.docName);
        dest.writeString(this.docPost);
        dest.writeString(this.docHosName);
        dest.writeString(this.docDeptName);
        dest.writeInt(this.praiseNum);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.created);
        // Parcel has no boolean write used here, so the flag travels as one byte, 1 for true and 0
        // for false.
        dest.writeByte((byte) (this.anonymous ? 1 : 0));
        // Writes the element count followed by each string, which readStringList on the other side
        // consumes.
        dest.writeStringList(this.pics);
        dest.writeByte((byte) (this.praised ? 1 : 0));
    }
    /**
     * The static field Android finds by name to rebuild a CaseModel from a Parcel or to allocate
     * an array of them. Both go through the helper methods above.
     */
    public static final Parcelable.Creator<CaseModel> CREATOR = new Parcelable.Creator<CaseModel>() {
        public CaseModel parseParcel(Parcel source) {
            return new CaseModel(source);
        }

        public CaseModel[] newCaseModelArray(int size) {
            return new CaseModel[size];
        }

        @Override
        public CaseModel createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        @Override
        public CaseModel[] newArray(int size) {
            return newCaseModelArray(size);
        }
    };

    @Override
    public String toString() {
        // pics is printed through List.toString, so two pictures appear as [a, b]. A null String
        // field prints as the text null inside its quotes.
        return "CaseModel{" +
                "id=" + id +
                ", openId='" + openId + '\'' +
                ", docName='" + docName + '\'' +
                ", docPost='" + docPost + '\'' +
                ", docHosName='" + docHosName + '\'' +
                ", docDeptName='" + docDeptName + '\'' +
                ", praiseNum=" + praiseNum +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", created='" + created + '\'' +
                ", anonymous=" + anonymous +
                ", pics=" + pics +
                ", praised=" + praised +
                '}';
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the list the model itself holds, so adding to or clearing it changes this CaseModel
     * and what writeToParcel later sends.
     */
    public List<String> getPics() {
        return pics;
    }

    /**
     * Stores the given reference as is, replacing the default empty list. Later changes to the
     * caller's list show up in this model.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocDeptName() {
        return docDeptName;
    }

    public void setDocDeptName(String docDeptName) {
        this.docDeptName = docDeptName;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getDocHosName() {
        return docHosName;
    }

    public void setDocHosName(String docHosName) {
        this.docHosName = docHosName;
    }

    public String getDocPost() {
        return docPost;
    }

    public void setDocPost(String docPost) {
        this.docPost = docPost;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static Parcelable.Creator<CaseModel> getCREATOR() {
        return CREATOR;
    }
}
