/*
 * Holds one schedule slot (weekday or exact day, start and end times, a repeat flag and a type)
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor are a pair and must stay in step, field for field, in the same order.
 */
package cn.lanvelio.doctor.business.model.workbench;

import android.os.Parcel;
import android.os.Parcelable;

public class TimePlanBean implements Parcelable {

    public Long id;
    public Long studioId;
    public Long studioApplyId;
    public String weekDay; //星期几
    public String tStart; //开始时间
    public String tEnd; //结束时间
    public boolean repeat;
    public String exactDay;
    public int type;
    public TimePlanBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot carry null, so each nullable Long is written as a presence byte: 0 for
        // null, or 1 followed by the long. For example, id=null and studioId=7 write 0, then 1 and
        // 7.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(id);
        }
        if (studioId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(studioId);
        }
        if (studioApplyId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(studioApplyId);
        }
        // The strings go out as tStart, tEnd, weekDay, which differs from the declaration order;
        // the Parcel constructor reads them in this same order.
        dest.writeString(tStart);
        dest.writeString(tEnd);
        dest.writeString(weekDay);
        dest.writeByte((byte) (repeat ? 1 : 0));
        dest.writeString(exactDay);
        dest.writeInt(type);
    }

    /**
     * Reads a presence byte before each Long: 0 leaves the field null, and any other value means a
     * long follows.
     */
    protected TimePlanBean(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            studioId = null;
        } else {
            studioId = in.readLong();
        }
        if (in.readByte() == 0) {
            studioApplyId = null;
        } else {
            studioApplyId = in.readLong();
        }
        tStart = in.readString();
        tEnd = in.readString();
        weekDay = in.readString();
        repeat = in.readByte() != 0;
        exactDay = in.readString();
        type = in.readInt();
    }

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<TimePlanBean> CREATOR = new Creator<TimePlanBean>() {
        @Override
        public TimePlanBean createFromParcel(Parcel in) {
            return new TimePlanBean(in);
        }

        @Override
        public TimePlanBean[] newArray(int size) {
            return new TimePlanBean[size];
        }
    };
}
