/*
 * Parcelable model of an expert department: a parent id, a parent name and its list of
 * ExpertSickness entries. The nested sickness list is written and read as a typed list through
 * ExpertSickness.CREATOR. The parcel constructor and writeToParcel must keep the same field order
 * (long, string, list).
 */
package cn.lanvelio.doctor.business.model.doctor.department;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExpertDepartment implements Parcelable {
    private long parentId;

    private String parentName;

    /**
     * Starts as an empty list so getList on a new instance is not null; setList or unparcelling
     * replaces it.
     */
    private List<ExpertSickness> list = new ArrayList<ExpertSickness>();

    public ExpertDepartment(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later read.
     */
    protected ExpertDepartment(Parcel in) {
        parentId = in.readLong();
        parentName = in.readString();
        list = in.createTypedArrayList(ExpertSickness.CREATOR);
    }

    /**
     * Android uses this creator to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<ExpertDepartment> CREATOR = new Creator<ExpertDepartment>() {
        @Override
        public ExpertDepartment createFromParcel(Parcel in) {
            return new ExpertDepartment(in);
        }

        @Override
        public ExpertDepartment[] newArray(int size) {
            return new ExpertDepartment[size];
        }
    };

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public List<ExpertSickness> getList() {
        return list;
    }

    public void setList(List<ExpertSickness> list) {
        this.list = list;
    }

    public static Parcelable.Creator<ExpertDepartment> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(parentId);
        dest.writeString(parentName);
        // Each element is written through its own writeToParcel, matching createTypedArrayList
        // with ExpertSickness.CREATOR on the read side.
        dest.writeTypedList(list);
    }
}
