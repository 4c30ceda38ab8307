/*
 * Represents one comment (author, reply target, text or voice content, praise state and list
 * position) and carries it between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor handle the same thirteen fields in the same order, and CREATOR
 * calls that constructor to rebuild instances. voiceTime, toUserName, toUserOpenId, localData,
 * recordedInDb and sendState are not written, so after a round trip they read back as 0, null or
 * false.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class Comment extends BaseResultEvent implements Parcelable {

    private int sourcePosition; // 源头位置
    /**
     * 备注: 评论录音时间
     */
    private int voiceTime;
    /**
     * 备注: 表示评论 回复 用户 名称
     */
    private String toUserName;
    /**
     * 备注: 表示评论 回复 用户 openId
     */
    private String toUserOpenId;

    /**
     * 备注: 表示本地数据
     */
    private boolean localData;

    /**
     * 备注: 录音文件 是否 已经存入 数据库
     */
    private boolean recordedInDb;

    /**
     * Like voiceTime through recordedInDb above, this has no initializer and is not parcelled, so
     * it is 0 on new and on unparcelled objects.
     */
    private int sendState;

    private String name = "";
    private String userOpenId = "";
    private String toName = "";
    private String content = ""; // 评论内容
    private long id = 0;
    private boolean isOpen;
    private String voice = ""; // 语音
    private String time = "";
    private int praiseNum = 0;

    private DoctorInfo doctor = new DoctorInfo();
    private boolean praised; // 点赞
    private int lineNumber = 0;

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a read without the same change there shifts every later value, for example reading the id
     * long from the bytes of a string.
     */
    protected Comment(Parcel in) {
        name = in.readString();
        userOpenId = in.readString();
        toName = in.readString();
        content = in.readString();
        id = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isOpen = in.readByte() != 0;
        voice = in.readString();
        time = in.readString();
        praiseNum = in.readInt();
        // readParcelable returns null when null was written, so the DoctorInfo default from the
        // field initializer is replaced and getDoctor can return null after unparcelling.
        doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        praised = in.readByte() != 0;
        lineNumber = in.readInt();
        sourcePosition = in.readInt();
    }

    public int getSourcePosition() {
        return sourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public static Creator<Comment> getCREATOR() {
        return CREATOR;
    }

    /**
     * Parcelable needs this public static field named CREATOR; the framework and
     * FirstGradeCommentDetailList's createTypedArrayList use it to rebuild comments.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public String getVoice() {
        return voice;
    }

    public String getTime() {
        return time;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    /**
     * The setter is named setIsOpen, while the getter is isOpen.
     */
    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isLocalData() {
        return localData;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

    public boolean isRecordedInDb() {
        return recordedInDb;
    }

    public void setRecordedInDb(boolean recordedInDb) {
        this.recordedInDb = recordedInDb;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getToUserOpenId() {
        return toUserOpenId;
    }

    public void setToUserOpenId(String toUserOpenId) {
        this.toUserOpenId = toUserOpenId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor, name first and sourcePosition last;
        // doctor is written through its own writeToParcel with the same flags.
        dest.writeString(name);
        dest.writeString(userOpenId);
        dest.writeString(toName);
        dest.writeString(content);
        dest.writeLong(id);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(voice);
        dest.writeString(time);
        dest.writeInt(praiseNum);
        dest.writeParcelable(doctor, flags);
        dest.writeByte((byte) (praised ? 1 : 0));
        dest.writeInt(lineNumber);
        dest.writeInt(sourcePosition);
    }
}
