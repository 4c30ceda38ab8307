/*
 * Holds one comment record and carries it between Android components as a Parcelable. The record
 * covers its text, images, voice clip, praise and visibility flags, author, replies, sharing
 * fields and the article it links back to. The Parcel constructor and writeToParcel must list the
 * fields in the same order and with the same types, because a Parcel stores values with no names.
 * CREATOR sends unparceling through that constructor. The boxed flags and the reply count lose
 * null on the way: null is written as 0 and read back as false or 0.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class FirstGradeCommentDetailModel extends BaseResultEvent implements Parcelable {

    private long id;  //评论id
    private String content; //评论信息
    private String time;//评论时间
    private int praiseNum; //点赞数
    /**
     * Starts as an empty list rather than null because the Parcel constructor calls readList,
     * which adds entries into this existing list.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * Boxed, so it can be null until set. After a parcel round trip, null comes back as false.
     */
    private Boolean praised;//是否被赞过
    private Boolean isOpen;//是否公开

    private Boolean isOwner;//是不是自己的评论
    private String shareImg;//分享出去的内容头像
    private String shareTitle;//分享出去的内容标题
    private String shareRefOpenId;//分享出去的内容id
    private String shareRefSubType; //分享出去资料类型
    private String shareRefType;

    private String voice;//语音
    private DoctorInfo doctor = new DoctorInfo();//所有者信息
    /**
     * Kept non-null for the same reason as imgs: readList in the Parcel constructor appends into
     * it.
     */
    private ArrayList<Comment> discuss = new ArrayList<>();
    /**
     * May be null on a fresh instance. writeToParcel writes null as 0, so an unparceled copy
     * always holds a number.
     */
    private Integer discussNum;

    //语音信息
    float audioLength;//语音时长
    String filePath;//语音本地路径

    //校验与跳转信息
    private boolean refNeedLogin;//跳转时是否需要登录
    private boolean refNeedVertify;//跳转时是否需要认证

    //从哪种评论过来的用type表示,用来做跳转
    private int refActivityId;  //原文章id
    private int refType;    //原文章类别
    private String refTitle; //原文章标题
    private String refOpenId; //原文章链接
    private String refImg;  //原文章图片


    /**
     * Leaves the defaults in place: empty image and reply lists, a new DoctorInfo, null Boolean
     * flags and a null reply count.
     */
    public FirstGradeCommentDetailModel() {
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them. Moving or adding one read
     * without the matching write shifts every later value. Boxed flags come back as bytes and
     * primitive flags as ints.
     */
    public FirstGradeCommentDetailModel(Parcel in) {
        in.readList(imgs,getClass().getClassLoader());
        voice = in.readString();
        shareRefType = in.readString();
        shareRefSubType = in.readString();
        shareTitle = in.readString();
        praised = in.readByte()!=0;
        shareImg = in.readString();
        isOpen = in.readByte() != 0;
        isOwner = in.readByte() != 0;

        // Replaces the default DoctorInfo with whatever was written, resolved through DoctorInfo's
        // own class loader.
        doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        praiseNum = in.readInt();
        content = in.readString();
        id = in.readLong();
        shareRefOpenId = in.readString();
        time = in.readString();
        // Uses this class's loader to rebuild the Comment entries written by writeList.
        in.readList(discuss,getClass().getClassLoader());

        audioLength = in.readFloat();
        filePath = in.readString();
        // Only the exact int 1 counts as true, matching the 1 or 0 written for these two flags.
        refNeedLogin = in.readInt() == 1;
        refNeedVertify = in.readInt() == 1;
        refImg = in.readString();
        refOpenId = in.readString();
        refTitle = in.readString();
        refType = in.readInt();
        refActivityId = in.readInt();
        discussNum = in.readInt();
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray just allocates an empty array of
     * the requested size.
     */
    public static final Creator<FirstGradeCommentDetailModel> CREATOR = new Creator<FirstGradeCommentDetailModel>() {
        @Override
        public FirstGradeCommentDetailModel createFromParcel(Parcel in) {
            return new FirstGradeCommentDetailModel(in);
        }

        @Override
        public FirstGradeCommentDetailModel[] newArray(int size) {
            return new FirstGradeCommentDetailModel[size];
        }
    };

    /**
     * Returns the same static CREATOR instance.
     */
    public static Parcelable.Creator<FirstGradeCommentDetailModel> getCREATOR() {
        return CREATOR;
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

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this model and in anything
     * parceled from it later.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Can return null on an instance that was never unparceled and never set.
     */
    public Boolean getPraised() {
        return praised;
    }

    public void setPraised(Boolean praised) {
        this.praised = praised;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Boolean getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(Boolean isOwner) {
        this.isOwner = isOwner;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareRefOpenId() {
        return shareRefOpenId;
    }

    public void setShareRefOpenId(String shareRefOpenId) {
        this.shareRefOpenId = shareRefOpenId;
    }

    public String getShareRefSubType() {
        return shareRefSubType;
    }

    public void setShareRefSubType(String shareRefSubType) {
        this.shareRefSubType = shareRefSubType;
    }

    public String getShareRefType() {
        return shareRefType;
    }

    public void setShareRefType(String shareRefType) {
        this.shareRefType = shareRefType;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public ArrayList<Comment> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(ArrayList<Comment> discuss) {
        this.discuss = discuss;
    }

    public float getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(float audioLength) {
        this.audioLength = audioLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isRefNeedLogin() {
        return refNeedLogin;
    }

    public void setRefNeedLogin(boolean refNeedLogin) {
        this.refNeedLogin = refNeedLogin;
    }

    public boolean isRefNeedVertify() {
        return refNeedVertify;
    }

    public void setRefNeedVertify(boolean refNeedVertify) {
        this.refNeedVertify = refNeedVertify;
    }

    public String getRefImg() {
        return refImg;
    }

    public void setRefImg(String refImg) {
        this.refImg = refImg;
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

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }

    public int getRefActivityId() {
        return refActivityId;
    }

    public void setRefActivityId(int refActivityId) {
        this.refActivityId = refActivityId;
    }

    public Integer getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(Integer discussNum) {
        this.discussNum = discussNum;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(imgs);
        dest.writeString(voice);
        dest.writeString(shareRefType);
        dest.writeString(shareRefSubType);
        dest.writeString(shareTitle);
        // Boolean.TRUE.equals writes both null and false as 0, so no null unboxing can happen
        // here.
        dest.writeByte((byte) (Boolean.TRUE.equals(praised)?1:0));
        dest.writeString(shareImg);
        dest.writeByte((byte) (Boolean.TRUE.equals(isOpen) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(isOwner) ? 1 : 0));

        // Passes the caller's flags on to the nested DoctorInfo.
        dest.writeParcelable(doctor, flags);
        dest.writeInt(praiseNum);
        dest.writeString(content);
        dest.writeLong(id);
        dest.writeString(shareRefOpenId);
        dest.writeString(time);
        dest.writeList(discuss);
        dest.writeFloat(audioLength);
        dest.writeString(filePath);
        // Primitive flags go out as ints, not bytes, and the constructor reads them with readInt.
        dest.writeInt(refNeedLogin ? 1 : 0);
        dest.writeInt(refNeedVertify ? 1 : 0);
        dest.writeString(refImg);
        dest.writeString(refOpenId);
        dest.writeString(refTitle);
        dest.writeInt(refType);
        dest.writeInt(refActivityId);
        // A null count is written as 0, because writeInt needs a primitive.
        dest.writeInt(discussNum == null ? 0 : discussNum);

    }
}
