/*
 * Represents a department the user can pick when asking a question, holding its id, its name and a
 * selected flag. It is Parcelable, so a list of choices can move between screens with each pick
 * kept.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提问时可选的科室；id 为 -1 的“其他”不会提交
 */
public class DepartmentChoice implements Parcelable {
    private long id;
    private String name;
    /**
     * The selection lives on the item itself, so the same object carries both the department and
     * whether the user picked it.
     */
    private boolean selected;

    public DepartmentChoice() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // The flag is written as a byte, 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order the fields were written: id, then name, then the selection byte.
     */
    protected DepartmentChoice(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<DepartmentChoice> CREATOR = new Creator<DepartmentChoice>() {
        @Override
        public DepartmentChoice createFromParcel(Parcel source) {
            return new DepartmentChoice(source);
        }

        @Override
        public DepartmentChoice[] newArray(int size) {
            return new DepartmentChoice[size];
        }
    };
}
