/*
 * Carries a studio's schedule settings across Android Parcels: an id, a consulting value, whether
 * appointments are allowed, and three appointment prices. Every boxed field is written as a
 * presence byte, 0 for null or 1 followed by the value, and the boolean as one byte. writeToParcel
 * and the Parcel constructor must therefore keep the same field order. Android rebuilds instances
 * from that stream through CREATOR.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleInfoBean implements Parcelable {
    public Long id;
    public Integer consulting;      //诊室
    public boolean supportAppointment;      // 是否允许预约
    public Integer commAppointmentPrice;    //    普通预约挂号费
    public Integer specialAppointmentPrice; //    专家预约挂号费
    public Integer hightAppointmentPrice;//    特色预约挂号费

    public ScheduleInfoBean () {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, checking each presence byte first. For id 7
     * and consulting null, the stream holds 1, the long 7, then 0 with no int after it.
     */
    protected ScheduleInfoBean (Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            consulting = null;
        } else {
            consulting = in.readInt();
        }
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        supportAppointment = in.readByte() != 0;
        if (in.readByte() == 0) {
            commAppointmentPrice = null;
        } else {
            commAppointmentPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            specialAppointmentPrice = null;
        } else {
            specialAppointmentPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            hightAppointmentPrice = null;
        } else {
            hightAppointmentPrice = in.readInt();
        }
    }

    @Override
    public int describeContents () {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (consulting == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(consulting);
        }
        dest.writeByte((byte) (supportAppointment ? 1 : 0));
        if (commAppointmentPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(commAppointmentPrice);
        }
        if (specialAppointmentPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(specialAppointmentPrice);
        }
        if (hightAppointmentPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(hightAppointmentPrice);
        }
    }

    public static final Creator<ScheduleInfoBean> CREATOR = new Creator<ScheduleInfoBean>() {
        @Override
        public ScheduleInfoBean createFromParcel (Parcel in) {
            return new ScheduleInfoBean(in);
        }

        @Override
        public ScheduleInfoBean[] newArray (int size) {
            return new ScheduleInfoBean[size];
        }
    };
}
