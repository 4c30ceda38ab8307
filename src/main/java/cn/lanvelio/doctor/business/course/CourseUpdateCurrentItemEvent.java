/*
 * Parcelable event holding a page flag, an item position, a seek position, a long reference id and
 * an open id, so it can cross a Bundle or Intent boundary. Its five fields and their parcel order
 * match the first five of CourseCommentReply. CREATOR comes from a separate creator class.
 */
package cn.lanvelio.doctor.business.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseUpdateCurrentItemEvent implements Parcelable{
    public static final Parcelable.Creator<CourseUpdateCurrentItemEvent> CREATOR = new CourseUpdateCurrentItemEventCreator();

    private int pageFlag = 0;
    /*当前item的position*/
    private int position = 0;
    private String openId = "";
    private long refId = 0;
    private int seekToPosition = 0;

    public CourseUpdateCurrentItemEvent() {

    }

    /**
     * Reads three ints, then the long, then the string, exactly as writeToParcel writes them;
     * seekToPosition is read before refId even though it is declared after it, so both methods
     * must keep this order.
     */
    public CourseUpdateCurrentItemEvent(Parcel in) {
        this.pageFlag = in.readInt();
        this.position = in.readInt();
        this.seekToPosition = in.readInt();
        this.refId = in.readLong();
        this.openId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageFlag);
        dest.writeInt(position);
        dest.writeInt(seekToPosition);
        dest.writeLong(refId);
        dest.writeString(openId);
    }

    public static Parcelable.Creator<CourseUpdateCurrentItemEvent> getCREATOR() {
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
}
