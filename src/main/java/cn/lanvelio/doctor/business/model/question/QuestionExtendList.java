/*
 * Wraps a list of QuestionExtend entries so it can be passed as one Parcelable, written with
 * writeList and read back with readList.
 */
package cn.lanvelio.doctor.business.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 追问/追加
 */
public class QuestionExtendList implements Parcelable {

    /**
     * Initialized at declaration, which runs before the Parcel constructor body, so readList has a
     * list to fill.
     */
    private List<QuestionExtend> list = new ArrayList<QuestionExtend>();



    public QuestionExtendList() {
    }

    public QuestionExtendList(Parcel in) {
        // Uses this class's own class loader to resolve the element types that writeList recorded.
        in.readList(this.list, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.list);
    }

    public static Creator<QuestionExtendList> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<QuestionExtendList> CREATOR = new Creator<QuestionExtendList>() {
        @Override
        public QuestionExtendList createFromParcel(Parcel source) {
            return new QuestionExtendList(source);
        }

        @Override
        public QuestionExtendList[] newArray(int size) {
            return new QuestionExtendList[size];
        }
    };

    public List<QuestionExtend> getList() {
        return list;
    }

    public void setList(List<QuestionExtend> list) {
        this.list = list;
    }

}
