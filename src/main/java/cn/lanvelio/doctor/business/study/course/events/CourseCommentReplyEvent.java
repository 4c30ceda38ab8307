/*
 * Carries a reply text and an id as a result event that can be sent through a Parcel.
 * writeToParcel writes the string and then the long, and the Parcel constructor reads them back in
 * that same order, so any new field must be added at the same point in both.
 */
package cn.lanvelio.doctor.business.study.course.events;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CourseCommentReplyEvent extends BaseResultEvent implements Parcelable {

    private String courseCommentReply;
    private long id;

    /**
     * The platform uses it to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<CourseCommentReplyEvent> CREATOR = new Creator<CourseCommentReplyEvent>() {
        @Override
        public CourseCommentReplyEvent createFromParcel(Parcel in) {
            return new CourseCommentReplyEvent(in);
        }

        @Override
        public CourseCommentReplyEvent[] newArray(int size) {
            return new CourseCommentReplyEvent[size];
        }
    };

    /**
     * Leaves the reply null and the id 0 until the setters run.
     */
    public CourseCommentReplyEvent() {

    }
    public CourseCommentReplyEvent(Parcel in) {
        courseCommentReply = in.readString();
        id = in.readLong();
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
