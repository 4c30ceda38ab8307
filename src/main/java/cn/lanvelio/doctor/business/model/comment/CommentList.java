/*
 * Holds a list of Comment objects for a comment list and parcels it as a whole, writing and
 * reading the list through CREATOR.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

/**
 * Description: 用在 评论列表中
 */
public class CommentList extends BaseResultEvent implements Parcelable {

    public ArrayList<Comment> discuss = new ArrayList<Comment>();

    public CommentList() {
    }

    public CommentList(Parcel in) {
        // readList appends into the still-empty discuss list and needs a class loader to find each
        // element's CREATOR; it uses this class's loader.
        in.readList(discuss, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so the reading side must use readList, not a
        // typed-list read.
        dest.writeList(discuss);
    }

    public Creator<CommentList> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel in) {
            return new CommentList(in);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };

    public ArrayList<Comment> getList() {
        return discuss;
    }

    public void setList(ArrayList<Comment> list) {
        this.discuss = list;
    }
}
