/*
 * Carries a doctor's name, position and open id as a result event that can also be sent through a
 * Parcel. Only these three strings go into the Parcel, written by writeToParcel and read back in
 * the same order by the protected constructor that CREATOR calls.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class FocusDoctorInfo extends BaseResultEvent implements Parcelable {

    private String doctorName;
    private String doctorPosition;
    private String doctorOpenId;
    /**
     * The public no-argument constructor leaves all three strings null until the setters run.
     */
    public FocusDoctorInfo() {
    }

    public static Creator<FocusDoctorInfo> getCREATOR() {
        return CREATOR;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPosition() {
        return doctorPosition;
    }

    public void setDoctorPosition(String doctorPosition) {
        this.doctorPosition = doctorPosition;
    }

    public String getDoctorOpenId() {
        return doctorOpenId;
    }

    public void setDoctorOpenId(String doctorOpenId) {
        this.doctorOpenId = doctorOpenId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is name, position, open id; any field added later must be written and read at the
        // same position on both sides.
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorPosition);
        dest.writeString(this.doctorOpenId);
    }

    protected FocusDoctorInfo(Parcel in) {
        this.doctorName = in.readString();
        this.doctorPosition = in.readString();
        this.doctorOpenId = in.readString();
    }

    public static final Creator<FocusDoctorInfo> CREATOR = new Creator<FocusDoctorInfo>() {
        @Override
        public FocusDoctorInfo createFromParcel(Parcel source) {
            return new FocusDoctorInfo(source);
        }

        @Override
        public FocusDoctorInfo[] newArray(int size) {
            return new FocusDoctorInfo[size];
        }
    };
}
