/*
 * Carries a course's title, open id, introduction text and doctor info, and moves them through a
 * Parcel in the order openId, title, courseIntro, docInfo.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CourseIntroduce extends BaseResultEvent implements Parcelable {
    private String title;
    private String openId;
    private String courseIntro;
    public DoctorInfo docInfo;


    /**
     * Presets docInfo to an empty DoctorInfo, so a freshly built instance does not start with a
     * null docInfo.
     */
    public CourseIntroduce() {
        docInfo = new DoctorInfo();
    }

    /**
     * The parcel order puts openId before title, unlike the field declarations; reads and writes
     * must keep that order or the two strings swap. docInfo is whatever readParcelable returns, so
     * it can be null here.
     */
    public CourseIntroduce(Parcel in) {
        openId = in.readString();
        title = in.readString();
        courseIntro = in.readString();
        docInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    /**
     * Mirrors the Parcel constructor step for step, and forwards flags to the nested DoctorInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(title);
        dest.writeString(courseIntro);
        dest.writeParcelable(docInfo, flags);
    }

    public static final Creator<CourseIntroduce> CREATOR = new Creator<CourseIntroduce>() {
        @Override
        public CourseIntroduce createFromParcel(Parcel in) {
            return new CourseIntroduce(in);
        }

        @Override
        public CourseIntroduce[] newArray(int size) {
            return new CourseIntroduce[size];
        }
    };

    public Creator<CourseIntroduce> getCREATOR() {
        return CREATOR;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }
}
