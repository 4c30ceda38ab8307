/*
 * Wraps an int flag and a list of DepartmentChoice items so both can be passed between Android
 * components as one Parcelable. The Parcel constructor reads the flag first and then the typed
 * list, mirroring writeToParcel.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DepartmentChoiceData implements Parcelable {

    private int flag;

    /**
     * Starts as an empty list so a freshly built instance can be appended to without a null check;
     * reading from a Parcel replaces it.
     */
    private List<DepartmentChoice> list = new ArrayList<DepartmentChoice>();

    public DepartmentChoiceData() {
    }

    protected DepartmentChoiceData(Parcel in) {
        this.flag = in.readInt();
        this.list = in.createTypedArrayList(DepartmentChoice.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        // Each DepartmentChoice writes itself here; the reader rebuilds them through
        // DepartmentChoice.CREATOR, so the two element formats must agree.
        dest.writeTypedList(this.list);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<DepartmentChoice> getList() {
        return list;
    }

    public void setList(List<DepartmentChoice> list) {
        this.list = list;
    }

    public static Creator<DepartmentChoiceData> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<DepartmentChoiceData> CREATOR = new Creator<DepartmentChoiceData>() {
        @Override
        public DepartmentChoiceData createFromParcel(Parcel source) {
            return new DepartmentChoiceData(source);
        }

        @Override
        public DepartmentChoiceData[] newArray(int size) {
            return new DepartmentChoiceData[size];
        }
    };
}
