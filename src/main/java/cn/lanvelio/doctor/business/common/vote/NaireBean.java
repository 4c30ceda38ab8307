/*
 * Parcelable holder for a questionnaire: an id, a description, a status, a flag and the list of
 * QuestionBean entries, which can also be passed around as a result event through its base class.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order,
 * because the Parcel carries no field names.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

public class NaireBean extends BaseResultEvent implements Parcelable {
    private int id;
    private String description; //描述
    private int status;
    private boolean canNaired;
    private ArrayList<QuestionBean> qList;

    /**
     * Starts with an empty question list, so beans built in code return a non-null list from
     * getqList.
     */
    public NaireBean() {
        qList = new ArrayList<>();
    }

    protected NaireBean(Parcel in) {
        id = in.readInt();
        description = in.readString();
        status = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        canNaired = in.readByte() != 0;
        qList = in.createTypedArrayList(QuestionBean.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanNaired() {
        return canNaired;
    }

    public void setCanNaired(boolean canNaired) {
        this.canNaired = canNaired;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<QuestionBean> getqList() {
        return qList;
    }

    public void setqList(ArrayList<QuestionBean> qList) {
        this.qList = qList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeByte((byte) (canNaired ? 1 : 0));
        dest.writeTypedList(qList);
    }

    public static final Parcelable.Creator<NaireBean> CREATOR = new Creator<NaireBean>() {

        @Override
        public NaireBean[] newArray(int size) {
            return new NaireBean[size];
        }

        @Override
        public NaireBean createFromParcel(Parcel source) {
            return new NaireBean(source);
        }
    };
}
