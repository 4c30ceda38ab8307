/*
 * Describes one course item (cover image, course URL, title, a visitor count, an open id, a status
 * code and the doctor's info) and marshals it through a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order, with the nested DoctorInfo sitting between openId
 * and status.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CourseDemand extends BaseResultEvent implements Parcelable {
    private String coverImg;
    private String courseUrl;
    private String title;
    private int vistorVol;
    private String openId;
    private int status;
    public DoctorInfo docInfo;

    /**
     * Starts docInfo as an empty DoctorInfo, so getDoctorInfo on a freshly built instance returns
     * an object rather than null.
     */
    public CourseDemand() {
        docInfo=new DoctorInfo();
    }

    /**
     * Reads in the order writeToParcel writes. docInfo is taken from the parcel instead of being
     * preset, so it holds whatever readParcelable returns, which is null when a null docInfo was
     * written.
     */
    public CourseDemand(Parcel in) {
        coverImg=in.readString();
        courseUrl=in.readString();
        title=in.readString();
        vistorVol=in.readInt();
        openId=in.readString();
        docInfo=in.readParcelable(DoctorInfo.class.getClassLoader());
        status=in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverImg);
        dest.writeString(courseUrl);
        dest.writeString(title);
        dest.writeInt(vistorVol);
        dest.writeString(openId);
        // Passes flags on, so DoctorInfo receives the same marshalling flags as this object.
        dest.writeParcelable(docInfo,flags);
        dest.writeInt(status);
    }

    public static final Creator<CourseDemand> CREATOR = new Creator<CourseDemand>() {
        @Override
        public CourseDemand createFromParcel(Parcel in) {
            return new CourseDemand(in);
        }

        @Override
        public CourseDemand[] newArray(int size) {
            return new CourseDemand[size];
        }
    };

    public Creator<CourseDemand> getCREATOR() {
        return CREATOR;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accessors for the public docInfo field; both these methods and direct field access reach the
     * same object.
     */
    public DoctorInfo getDoctorInfo() {
        return docInfo;
    }

    public void setDoctorInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getVistorVol() {
        return vistorVol;
    }

    public void setVistorVol(int vistorVol) {
        this.vistorVol = vistorVol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
