/*
 * Holds a department's id, name, an in-memory newFlag and a list of Sickness entries, and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same sequence: id, then name, then the typed Sickness list. newFlag is not part of that
 * sequence, so a copy read back from a Parcel always has it false. Equality and hash code use only
 * id, so two departments with the same id but different names or lists count as equal in
 * collections.
 */
package cn.lanvelio.doctor.business.model.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.study.Sickness;

import java.util.ArrayList;
import java.util.List;

public class Department implements Parcelable {

    private int id;
    private String name;
    /**
     * newFlag 标识，不写入 Parcel
     */
    private boolean newFlag;
    /**
     * subList 下属的详细标签
     */
    private List<Sickness> subList = new ArrayList<>();


    public Department(){

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Sickness> getSubList() {
        return subList;
    }

    public void setSubList(List<Sickness> subList) {
        this.subList = subList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.subList);

    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    protected Department(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // createTypedArrayList builds a new list with Sickness.CREATOR, replacing the empty list
        // the field starts with.
        this.subList = in.createTypedArrayList(Sickness.CREATOR);
    }


    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof  Department && ((Department) o).getId() == this.id) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which compares nothing but id.
        return id;
    }
}
