/*
 * Result event carrying an ArrayList of DepartmentChoice that can be sent through a Parcel.
 * writeToParcel writes only the typed list and the protected constructor rebuilds it with
 * DepartmentChoice.CREATOR, so the list is its whole Parcel content.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class QuestionDepartmentList extends BaseResultEvent implements Parcelable {

    /**
     * Declared as ArrayList because createTypedArrayList returns an ArrayList; no default is set,
     * so it is null on a new instance.
     */
    private ArrayList<DepartmentChoice> list;

    public ArrayList<DepartmentChoice> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public QuestionDepartmentList() {
    }

    protected QuestionDepartmentList(Parcel in) {
        this.list = in.createTypedArrayList(DepartmentChoice.CREATOR);
    }

    public void setList(ArrayList<DepartmentChoice> list) {
        this.list = list;
    }

    public static Creator<QuestionDepartmentList> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<QuestionDepartmentList> CREATOR = new Creator<QuestionDepartmentList>() {
        @Override
        public QuestionDepartmentList createFromParcel(Parcel source) {
            return new QuestionDepartmentList(source);
        }

        @Override
        public QuestionDepartmentList[] newArray(int size) {
            return new QuestionDepartmentList[size];
        }
    };
}
