/*
 * Organisation entry that is a Parcelable so it can be passed between screens. writeToParcel and
 * the Parcel constructor must agree on both order and type: a long, three strings, then an int.
 * Reading newMsg with readLong, or swapping two strings, would scramble every later field.
 */
package cn.lanvelio.doctor.business.model.center;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我所在的机构（学院）：名称、标志、封面和未读消息数
 */
public class Organization implements Parcelable {
    private long id;
    private String name;
    private String logo;
    private String cover;
    /**
     * newMsg is an int count that defaults to 0 when absent.
     */
    private int newMsg;

    public Organization() {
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    @Override
    public int describeContents() {
        // 0 since nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.cover);
        dest.writeInt(this.newMsg);
    }

    protected Organization(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.logo = in.readString();
        this.cover = in.readString();
        this.newMsg = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects and arrays from a
     * parcel.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
