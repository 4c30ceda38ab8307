/*
 * Implements Parcelable.Creator for DoctorInfoDetail: createFromParcel hands the parcel to
 * DoctorInfoDetail's Parcel constructor, and newArray allocates an array of nulls of the requested
 * size.
 */
package cn.lanvelio.doctor.business.model.doctor;

import android.os.Parcel;
import android.os.Parcelable.Creator;

/**
 * 从 Parcel 还原 DoctorInfoDetail（它的 CREATOR）
 */
public class DoctorInfoDetailCreator implements Creator<DoctorInfoDetail> {

    @Override
    public DoctorInfoDetail createFromParcel(Parcel source) {
        return new DoctorInfoDetail(source);
    }

    @Override
    public DoctorInfoDetail[] newArray(int size) {
        return new DoctorInfoDetail[size];
    }
}
