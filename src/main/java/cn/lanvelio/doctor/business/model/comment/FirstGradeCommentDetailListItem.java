/*
 * Holds one entry of a first-level comment detail list (praise count, id, text, time, voice, reply
 * name, open and praised flags, author DoctorInfo and lineNumber) and can be passed between
 * Android components as a Parcelable. Every field is private with a getter and setter; strings
 * start empty, numbers at 0 and doctor as a new DoctorInfo. Its fields are a subset of Comment's,
 * without the author name, userOpenId or sourcePosition.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class FirstGradeCommentDetailListItem extends BaseResultEvent implements Parcelable {

    private int praiseNum = 0;
    private long id = 0;
    private String content = "";
    private String time = "";
    private String voice = "";
    private String toName = "";
    private boolean isOpen;
    private boolean praised;
    private DoctorInfo doctor = new DoctorInfo();
    private int lineNumber = 0;

    public FirstGradeCommentDetailListItem() {
    }

    /**
     * Reads in the order writeToParcel writes: praiseNum first, then id, the four strings, the two
     * flag bytes, doctor and lineNumber. This layout starts with an int where Comment's starts
     * with a String, so a parcel from one class cannot be read with the other's CREATOR.
     */
    protected FirstGradeCommentDetailListItem(Parcel in) {
        praiseNum = in.readInt();
        id = in.readLong();
        content = in.readString();
        time = in.readString();
        voice = in.readString();
        toName = in.readString();
        isOpen = in.readByte() != 0;
        praised = in.readByte() != 0;
        // Returns null if null was written, replacing the default DoctorInfo set by the field
        // initializer.
        doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        lineNumber = in.readInt();
    }

    public static Creator<FirstGradeCommentDetailListItem> getCREATOR() {
        return CREATOR;
    }

    /**
     * The Parcelable factory; createFromParcel delegates to the protected constructor, and
     * newArray only allocates, leaving every slot null.
     */
    public static final Creator<FirstGradeCommentDetailListItem> CREATOR = new Creator<FirstGradeCommentDetailListItem>() {
        @Override
        public FirstGradeCommentDetailListItem createFromParcel(Parcel in) {
            return new FirstGradeCommentDetailListItem(in);
        }

        @Override
        public FirstGradeCommentDetailListItem[] newArray(int size) {
            return new FirstGradeCommentDetailListItem[size];
        }
    };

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

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; moving one write without the matching
        // read shifts every later field.
        dest.writeInt(praiseNum);
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(voice);
        dest.writeString(toName);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (praised ? 1 : 0));
        dest.writeParcelable(doctor, flags);
        dest.writeInt(lineNumber);
    }
}
