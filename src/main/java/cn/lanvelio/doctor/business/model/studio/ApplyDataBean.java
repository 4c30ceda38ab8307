/*
 * Caches the studio application form: profile and hospital fields, certificate image paths,
 * consulting and appointment prices, appointment time plans and the last completed step. It
 * implements Parcelable so an instance can be written into a Parcel and rebuilt through CREATOR.
 * writeToParcel and the Parcel constructor must visit the fields in the same order and with the
 * same types, because Parcel stores values by position, not by name. SchedulingTimeBean is the
 * separately parcelable element of the time-plan list.
 */
package cn.lanvelio.doctor.business.model.studio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Desc 开通工作室缓存的数据
 */

public class ApplyDataBean implements Parcelable {
    /** document/name/type */
    public String docHead;
    public String docName;
    public String name;/*type 3, 输入框，省略*/
    /** big_textarea/introduce/type */
    public String introduce;
    /** selectable/docSex /type */
    public String docSex;
    /** selectable/docPostId/type */
    public long docPostId;
    public String docPost;
    /** selectable/docHosDeptId/type */
    public String docHosDept;
    public String docHosDeptId;
    /** selectable/docHospitalId/type */
    public String docHospitalOpenId;
    public String docHospital;
    /** icCard/idCardImg/type 身份证*/
    public String idCardImg1;
    // icCard/idCardImg/type省略
    /** icCard/jobCardImg/type 工作证*/
    public String jobCardImg;
    /** icCard/docCardImg/type 执业证*/
    public String docCardImg1;
    public String docCardImg2;
    /** icCard/medicineCardImg/type 行医证*/
    public String medicineCardImg1;
    public String medicineCardImg2;
    /** radio/disclaimer/type */
    public String disclaimer;
    /** number/consulting/type 图文开通价格 */
    public int consulting;
    /** appoint/supportAppointment/type */
    public boolean supportAppointment;
    public int commAppointmentPrice;//3, but it will change to money in activity
    public int specialAppointmentPrice;//16, but it will change to money in activity
    public int hightAppointmentPrice;//17, but it will change to money in activity
    /** appoint/appointmentTimePlans/type */
    public List<SchedulingTimeBean> appointmentTimePlans;
    /** current completed step*/
    public int step;

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docHead);
        dest.writeString(this.docName);
        dest.writeString(this.name);
        dest.writeString(this.introduce);
        dest.writeString(this.docSex);
        dest.writeLong(this.docPostId);
        dest.writeString(this.docPost);
        dest.writeString(this.docHosDept);
        dest.writeString(this.docHosDeptId);
        dest.writeString(this.docHospitalOpenId);
        dest.writeString(this.docHospital);
        dest.writeString(this.idCardImg1);
        dest.writeString(this.jobCardImg);
        dest.writeString(this.docCardImg1);
        dest.writeString(this.docCardImg2);
        dest.writeString(this.medicineCardImg1);
        dest.writeString(this.medicineCardImg2);
        dest.writeString(this.disclaimer);
        dest.writeInt(this.consulting);
        // The flag is stored as byte 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.supportAppointment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commAppointmentPrice);
        dest.writeInt(this.specialAppointmentPrice);
        dest.writeInt(this.hightAppointmentPrice);
        // step goes out before the list even though it is declared after it; only the write/read
        // order matters, and the constructor follows it.
        dest.writeInt(this.step);
        dest.writeTypedList(this.appointmentTimePlans);
    }

    public ApplyDataBean() {
    }

    /**
     * Reads in exactly the write order. For example, the fourth value read is introduce, because
     * introduce was the fourth string written (after docHead, docName and name).
     */
    protected ApplyDataBean(Parcel in) {
        this.docHead = in.readString();
        this.docName = in.readString();
        this.name = in.readString();
        this.introduce = in.readString();
        this.docSex = in.readString();
        // docPostId is the one long in the sequence; reading it with another width would shift
        // every field after it.
        this.docPostId = in.readLong();
        this.docPost = in.readString();
        this.docHosDept = in.readString();
        this.docHosDeptId = in.readString();
        this.docHospitalOpenId = in.readString();
        this.docHospital = in.readString();
        this.idCardImg1 = in.readString();
        this.jobCardImg = in.readString();
        this.docCardImg1 = in.readString();
        this.docCardImg2 = in.readString();
        this.medicineCardImg1 = in.readString();
        this.medicineCardImg2 = in.readString();
        this.disclaimer = in.readString();
        this.consulting = in.readInt();
        this.supportAppointment = in.readByte() != 0;
        this.commAppointmentPrice = in.readInt();
        this.specialAppointmentPrice = in.readInt();
        this.hightAppointmentPrice = in.readInt();
        this.step = in.readInt();
        // Rebuilds each plan through SchedulingTimeBean.CREATOR, matching writeTypedList on the
        // write side.
        this.appointmentTimePlans = in.createTypedArrayList(SchedulingTimeBean.CREATOR);
    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates an array of the given
     * size filled with nulls.
     */
    public static final Creator<ApplyDataBean> CREATOR = new Creator<ApplyDataBean>() {
        @Override
        public ApplyDataBean createFromParcel(Parcel source) {
            return new ApplyDataBean(source);
        }

        @Override
        public ApplyDataBean[] newArray(int size) {
            return new ApplyDataBean[size];
        }
    };

    /**
     * One appointment slot: type, start and end time strings, weekday and a repeat flag. It is
     * parcelable on its own so it can sit in a typed list.
     */
    public static class SchedulingTimeBean implements Parcelable {
        /** int type; */
        public int type;//appoint/appointmentTimePlans[]/type/norm或者spc vip
        /** String tStart; */
        public String tStart;
        public String tEnd;
        /** int weekDay; */
        public int weekDay;
        /** boolean repeat; */
        public boolean repeat;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tStart);
            dest.writeString(this.tEnd);
            dest.writeInt(this.weekDay);
            dest.writeByte(this.repeat ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
        }

        public SchedulingTimeBean() {
        }

        /**
         * Mirrors writeToParcel: two strings, an int, a byte turned back into a boolean, then
         * type.
         */
        protected SchedulingTimeBean(Parcel in) {
            this.tStart = in.readString();
            this.tEnd = in.readString();
            this.weekDay = in.readInt();
            this.repeat = in.readByte() != 0;
            this.type = in.readInt();
        }

        public static final Creator<SchedulingTimeBean> CREATOR = new Creator<SchedulingTimeBean>() {
            @Override
            public SchedulingTimeBean createFromParcel(Parcel source) {
                return new SchedulingTimeBean(source);
            }

            @Override
            public SchedulingTimeBean[] newArray(int size) {
                return new SchedulingTimeBean[size];
            }
        };
    }
}
