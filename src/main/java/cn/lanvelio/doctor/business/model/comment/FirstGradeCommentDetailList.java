/*
 * Holds the detail list of a first-level comment: its Comment list, the position of the source
 * item, a total count and a praised flag. It parcels the list with writeTypedList and rebuilds it
 * with createTypedArrayList using Comment.CREATOR, followed by the three scalars in a fixed order.
 */
package cn.lanvelio.doctor.business.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class FirstGradeCommentDetailList extends BaseResultEvent implements Parcelable {

    private ArrayList<Comment> discuss = new ArrayList<>();
    private int sourcePosition = 0; // 源头位置
    /**
     * Set independently of discuss, so it can differ from discuss.size(); nothing here keeps them
     * in step.
     */
    private int discussNum = 0; // 列表总数

    private boolean isPraised = false;

    public FirstGradeCommentDetailList() {

    }

    protected FirstGradeCommentDetailList(Parcel in) {
        // Replaces discuss with a new list built by Comment.CREATOR. This works only because
        // writeToParcel used writeTypedList, which writes no per-element type tag; a list written
        // as null comes back null.
        discuss = in.createTypedArrayList(Comment.CREATOR);
        sourcePosition = in.readInt();
        discussNum = in.readInt();
        isPraised = in.readByte() != 0;
    }

    public ArrayList<Comment> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(ArrayList<Comment> discuss) {
        this.discuss = discuss;
    }

    public int getSourcePosition() {
        return sourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public static Creator<FirstGradeCommentDetailList> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: list, sourcePosition, discussNum, then
        // the flag as one byte.
        dest.writeTypedList(discuss);
        dest.writeInt(sourcePosition);
        dest.writeInt(discussNum);
        dest.writeByte((byte) (isPraised ? 1 : 0));
    }

    public static final Creator<FirstGradeCommentDetailList> CREATOR = new Creator<FirstGradeCommentDetailList>() {
        @Override
        public FirstGradeCommentDetailList createFromParcel(Parcel in) {
            return new FirstGradeCommentDetailList(in);
        }

        @Override
        public FirstGradeCommentDetailList[] newArray(int size) {
            return new FirstGradeCommentDetailList[size];
        }
    };
}
