/*
 * Parcelable pair of a reply text and a long id, so it can travel inside a Bundle or Intent. The
 * Parcel constructor reads the string and then the long, the same order in which writeToParcel
 * writes them, and changing one order without the other would mix up the values. CREATOR comes
 * from a separate creator class.
 */
package cn.lanvelio.doctor.business.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseCommentReplyEvent implements Parcelable {

    public static final Creator<CourseCommentReplyEvent> CREATOR = new CourseCommentReplyEventCreator();
    private String courseCommentReply;
    private long id;

    public CourseCommentReplyEvent() {
    }

    public CourseCommentReplyEvent(Parcel in) {
        this.courseCommentReply = in.readString();
        this.id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseCommentReply);
        dest.writeLong(id);
    }

    public static Creator<CourseCommentReplyEvent> getCREATOR() {
        return CREATOR;
    }

    public String getCourseCommentReply() {
        return courseCommentReply;
    }

    public void setCourseCommentReply(String courseCommentReply) {
        this.courseCommentReply = courseCommentReply;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
