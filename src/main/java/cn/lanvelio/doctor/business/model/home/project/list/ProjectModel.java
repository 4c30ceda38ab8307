/*
 * Holds one project list entry and lets Android pass it between components as a Parcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: id, projectNo,
 * name, appListPic, then liveStatus. Reordering either side shifts every later value.
 */
package cn.lanvelio.doctor.business.model.home.project.list;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectModel implements Parcelable {

    public Long id;

    public String projectNo;

    public String name;

    public String appListPic;

    public Integer liveStatus;

    public ProjectModel() {
    }

    protected ProjectModel(Parcel in) {
        // A presence byte comes before each boxed number so that null survives the round trip. A
        // byte of 0 means null; any other value means the number follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        projectNo = in.readString();
        name = in.readString();
        appListPic = in.readString();
        if (in.readByte() == 0) {
            liveStatus = null;
        } else {
            liveStatus = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, an id of 42 is written as byte 1 then long 42, while a null id writes only
        // byte 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(projectNo);
        dest.writeString(name);
        dest.writeString(appListPic);
        if (liveStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(liveStatus);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances from a Parcel.
     */
    public static final Creator<ProjectModel> CREATOR = new Creator<ProjectModel>() {
        @Override
        public ProjectModel createFromParcel(Parcel in) {
            return new ProjectModel(in);
        }

        @Override
        public ProjectModel[] newArray(int size) {
            return new ProjectModel[size];
        }
    };

}
