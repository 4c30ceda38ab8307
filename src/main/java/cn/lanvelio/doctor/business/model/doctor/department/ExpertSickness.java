/*
 * Parcelable model of one sickness with an id, a name and a selected flag, so a selection can pass
 * between Android components. writeToParcel writes a long, a string, then a byte, and the
 * protected Parcel constructor reads them in the same order; CREATOR routes unparcelling there.
 */
package cn.lanvelio.doctor.business.model.doctor.department;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家擅长的病种，可选中
 */
public class ExpertSickness implements Parcelable {
    private long id;
    private String name;
    private boolean selected;

    public ExpertSickness() {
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
        // The selected flag goes as one byte, 1 or 0; the reader maps any non-zero byte back to
        // true, so the selection survives the round trip.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ExpertSickness(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ExpertSickness> CREATOR = new Creator<ExpertSickness>() {
        @Override
        public ExpertSickness createFromParcel(Parcel source) {
            return new ExpertSickness(source);
        }

        @Override
        public ExpertSickness[] newArray(int size) {
            return new ExpertSickness[size];
        }
    };
}
