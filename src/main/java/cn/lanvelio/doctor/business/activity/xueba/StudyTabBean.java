/*
 * Parcelable carrier for one season tab: activityId, page position (0 for the current season,
 * otherwise the previous one) and that season's start and end strings, passed to StudyListFragment
 * in its arguments.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyTabBean implements Parcelable{
    public long activityId;
    public String startTime;
    public String endTime;
    public int position;

    /**
     * Leaves activityId and position at 0 and both times null.
     */
    public StudyTabBean(){}

    public StudyTabBean(long activityId, int position, String start, String end) {
        this.activityId = activityId;
        this.position = position;
        startTime = start;
        endTime = end;
    }

    /**
     * Fields are read in the order writeToParcel writes them. Changing one order without the other
     * would put values into the wrong fields.
     */
    protected StudyTabBean(Parcel in) {
        this.activityId = in.readLong();
        this.position = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
    }

    public static final Creator<StudyTabBean> CREATOR = new Creator<StudyTabBean>() {
        @Override
        public StudyTabBean createFromParcel(Parcel in) {
            return new StudyTabBean(in);
        }

        @Override
        public StudyTabBean[] newArray(int size) {
            return new StudyTabBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(activityId);
        parcel.writeInt(position);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
    }
}
