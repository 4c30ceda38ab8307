/*
 * Uses the same parcel layout as CommentList, but the list is typed as List and exposed through
 * getDiscuss and setDiscuss instead of getList and setList.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用在 评论列表中
 */
public class CommentListNew extends BaseResultEvent implements Parcelable {

    /**
     * Declared as List, so setDiscuss accepts any List implementation. readList in the Parcel
     * constructor appends into whatever instance the field holds, which at that point is a new
     * ArrayList.
     */
    public List<Comment> discuss = new ArrayList<>();

    public CommentListNew() {
    }

    public CommentListNew(Parcel in) {
        in.readList(discuss, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Comment is written by writeList according to its own type.
        dest.writeList(discuss);
    }

    /**
     * An instance method, so it needs an object; the static CREATOR field serves callers that have
     * none.
     */
    public Creator<CommentListNew> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<CommentListNew> CREATOR = new Creator<CommentListNew>() {
        @Override
        public CommentListNew createFromParcel(Parcel in) {
            return new CommentListNew(in);
        }

        @Override
        public CommentListNew[] newArray(int size) {
            return new CommentListNew[size];
        }
    };

    public List<Comment> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(List<Comment> discuss) {
        this.discuss = discuss;
    }
}
