/*
 * Plain id-and-name record that Android can carry between components as a Parcelable.
 * writeToParcel writes the id and then the name, and the Parcel constructor reads them back in
 * that same order through CREATOR, so the two methods must change together.
 */
package cn.lanvelio.doctor.business.model.study;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病种
 */
public class Sickness implements Parcelable {
    private long id;
    private String name;

    public Sickness() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reached only through CREATOR. The reads must mirror writeToParcel exactly (a long, then a
     * string), or id and name come back misaligned.
     */
    protected Sickness(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Sickness> CREATOR = new Creator<Sickness>() {
        @Override
        public Sickness createFromParcel(Parcel source) {
            return new Sickness(source);
        }

        @Override
        public Sickness[] newArray(int size) {
            return new Sickness[size];
        }
    };
}
