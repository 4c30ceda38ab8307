/*
 * Holds one course entry of an album and makes it Parcelable so it can be passed between Android
 * components. writeToParcel writes the nine fields in a fixed sequence, and the protected Parcel
 * constructor reads them back in exactly that sequence; CREATOR hands unparcelling to that
 * constructor. The two booleans travel as one byte each.
 */
package cn.lanvelio.doctor.business.model.course.Album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专辑里的一门课程：status 0 直播、1 视频、2 图文；liveStatus 为直播状态
 */
public class Album implements Parcelable {
    private String openId;
    private long albumId;
    private String title;
    private String cover;
    private int status;
    private int liveStatus;
    private String refActivityId;
    private boolean needLogin;
    private boolean certified;

    public Album() {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getRefActivityId() {
        return refActivityId;
    }

    public void setRefActivityId(String refActivityId) {
        this.refActivityId = refActivityId;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: a String, a long, two Strings, two ints, a String,
        // then two bytes. The constructor below must match it one for one, or every later field is
        // read from the wrong position.
        dest.writeString(this.openId);
        dest.writeLong(this.albumId);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeInt(this.status);
        dest.writeInt(this.liveStatus);
        dest.writeString(this.refActivityId);
        // Encodes true as 1 and false as 0; the reader treats any non-zero byte as true, so the
        // flags round-trip unchanged.
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.certified ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back exactly what writeToParcel wrote, so a new field must be added at the same
     * position in both methods.
     */
    protected Album(Parcel in) {
        this.openId = in.readString();
        this.albumId = in.readLong();
        this.title = in.readString();
        this.cover = in.readString();
        this.status = in.readInt();
        this.liveStatus = in.readInt();
        this.refActivityId = in.readString();
        this.needLogin = in.readByte() != 0;
        this.certified = in.readByte() != 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
