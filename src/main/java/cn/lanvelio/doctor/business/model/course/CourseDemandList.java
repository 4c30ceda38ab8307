/*
 * Holds a page of CourseDemand items together with a nextId value and an isFromMe flag. The page
 * travels through a Parcel as nextId followed by the list.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class CourseDemandList extends BaseResultEvent implements Parcelable {
    private long nextId;
    public ArrayList<CourseDemand> list = new ArrayList<>();
    private boolean isFromMe;

    public CourseDemandList() {
    }

    /**
     * Reads nextId, then appends the parcelled items into the list already created by its field
     * initializer, resolving each element class with this class's loader.
     */
    public CourseDemandList(Parcel in) {
        nextId = in.readLong();
        in.readList(list, getClass().getClassLoader());
    }
    public static final Creator<CourseDemandList> CREATOR = new Creator<CourseDemandList>() {
        @Override
        public CourseDemandList createFromParcel(Parcel in) {
            return new CourseDemandList(in);
        }

        @Override
        public CourseDemandList[] newArray(int size) {
            return new CourseDemandList[size];
        }
    };
    public Creator<CourseDemandList> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isFromMe is not written, so an instance rebuilt through CREATOR always has it false,
     * whatever the sender held.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(nextId);
        dest.writeList(list);
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public void setIsFromMe(boolean isFromMe) {
        this.isFromMe = isFromMe;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public ArrayList<CourseDemand> getList() {
        return list;
    }

    public void setList(ArrayList<CourseDemand> list) {
        this.list = list;
    }
}
