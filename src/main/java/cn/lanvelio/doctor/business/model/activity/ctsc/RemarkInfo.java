/*
 * Expert remark that travels as a Parcelable: two strings followed by a nested DoctorInfo. The
 * write and read sides must keep the order title, remark, doctor. The nested object works only
 * because DoctorInfo is itself Parcelable.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

import android.os.Parcel;
import android.os.Parcelable;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;

/**
 * 病例的一条专家点评
 */
public class RemarkInfo implements Parcelable {
    private String title;
    private String remark;
    private DoctorInfo remarkDoctor;

    public RemarkInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DoctorInfo getRemarkDoctor() {
        return remarkDoctor;
    }

    public void setRemarkDoctor(DoctorInfo remarkDoctor) {
        this.remarkDoctor = remarkDoctor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.remark);
        // writeParcelable records the doctor's class name and also accepts null, so a remark
        // without a doctor survives the round trip.
        dest.writeParcelable(this.remarkDoctor, flags);
    }

    protected RemarkInfo(Parcel in) {
        this.title = in.readString();
        this.remark = in.readString();
        // The DoctorInfo class loader is passed so the stored class name can be resolved when the
        // parcel is read.
        this.remarkDoctor = in.readParcelable(DoctorInfo.class.getClassLoader());
    }

    public static final Creator<RemarkInfo> CREATOR = new Creator<RemarkInfo>() {
        @Override
        public RemarkInfo createFromParcel(Parcel source) {
            return new RemarkInfo(source);
        }

        @Override
        public RemarkInfo[] newArray(int size) {
            return new RemarkInfo[size];
        }
    };
}
