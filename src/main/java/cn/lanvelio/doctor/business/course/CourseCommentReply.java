/*
 * Parcelable holder of reply context: a page flag, a position, a seek position, a long reference
 * id and four strings for an open id and a reply target. It lets this state be put into a Bundle
 * or Intent and rebuilt on the other side through CREATOR, which a separate creator class
 * supplies. The empty constructor keeps the field defaults of zero and empty strings, and the
 * Parcel constructor restores a written instance.
 */
package cn.lanvelio.doctor.business.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseCommentReply implements Parcelable {

    public static final Creator<CourseCommentReply> CREATOR = new CourseCommentReplyCreator();

    private int pageFlag = 0;
    private int position = 0;
    private String openId = "";
    private long refId = 0;
    private int seekToPosition = 0;
    private String toName = "";
    private String toNameInput = "";
    private String toUserOpenId = "";

    public CourseCommentReply() {

    }

    /**
     * Reads ints in the order pageFlag, position, seekToPosition, then refId as a long, then the
     * four strings. This mirrors writeToParcel rather than the field declaration order, and any
     * mismatch would shift every later value.
     */
    public CourseCommentReply(Parcel in) {
        this.pageFlag = in.readInt();
        this.position = in.readInt();
        this.seekToPosition = in.readInt();
        this.refId = in.readLong();

        this.openId = in.readString();
        this.toName = in.readString();
        this.toNameInput = in.readString();
        this.toUserOpenId = in.readString();

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor depends on, so any new field must be
     * added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageFlag);
        dest.writeInt(position);
        dest.writeInt(seekToPosition);
        dest.writeLong(refId);
        dest.writeString(openId);
        dest.writeString(toName);
        dest.writeString(toNameInput);
        dest.writeString(toUserOpenId);
    }

    public static Creator<CourseCommentReply> getCREATOR() {
        return CREATOR;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public int getSeekToPosition() {
        return seekToPosition;
    }

    public void setSeekToPosition(int seekToPosition) {
        this.seekToPosition = seekToPosition;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToNameInput() {
        return toNameInput;
    }

    public void setToNameInput(String toNameInput) {
        this.toNameInput = toNameInput;
    }

    public String getToUserOpenId() {
        return toUserOpenId;
    }

    public void setToUserOpenId(String toUserOpenId) {
        this.toUserOpenId = toUserOpenId;
    }

}
