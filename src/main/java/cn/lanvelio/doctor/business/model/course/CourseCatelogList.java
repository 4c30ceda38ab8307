/*
 * Groups course catalog entries into two lists, normalList and answerList, and carries both
 * through a Parcel. normalList is written before answerList, and both are read back in that same
 * order.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class CourseCatelogList extends BaseResultEvent implements Parcelable {
    public ArrayList<CourseCatelog> normalList = new ArrayList<>();
    public ArrayList<CourseCatelog> answerList = new ArrayList<>();

    public CourseCatelogList() {
    }

    /**
     * Field initializers run before this body, so readList appends into the two empty lists
     * created at declaration. The class loader of this class resolves the element class recorded
     * for each item, so CourseCatelog must be loadable from it.
     */
    public CourseCatelogList(Parcel in) {
        in.readList(normalList, getClass().getClassLoader());
        in.readList(answerList, getClass().getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(normalList);
        dest.writeList(answerList);
    }

    public static final Creator<CourseCatelogList> CREATOR = new Creator<CourseCatelogList>() {
        @Override
        public CourseCatelogList createFromParcel(Parcel in) {
            return new CourseCatelogList(in);
        }

        @Override
        public CourseCatelogList[] newArray(int size) {
            return new CourseCatelogList[size];
        }
    };

    public Creator<CourseCatelogList> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<CourseCatelog> getNormalList() {
        return normalList;
    }

    public void setNormalList(ArrayList<CourseCatelog> normalList) {
        this.normalList = normalList;
    }

    public ArrayList<CourseCatelog> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<CourseCatelog> answerList) {
        this.answerList = answerList;
    }
}
