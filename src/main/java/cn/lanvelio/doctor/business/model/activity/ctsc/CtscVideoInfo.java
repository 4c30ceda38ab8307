/*
 * Video entry that can be passed between activities as a Parcelable. writeToParcel writes the four
 * strings in a fixed order and the Parcel constructor reads them back in that same order, so a new
 * field must be added at the same position in both. CREATOR is what Android calls to rebuild
 * instances and arrays.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病例里的一段视频：标题、封面和两种清晰度的地址
 */
public class CtscVideoInfo implements Parcelable {
    private String title;
    private String coverImg;
    private String url480;
    private String url720;

    public CtscVideoInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getUrl480() {
        return url480;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public String getUrl720() {
        return url720;
    }

    public void setUrl720(String url720) {
        this.url720 = url720;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null after the round trip.
        dest.writeString(this.title);
        dest.writeString(this.coverImg);
        dest.writeString(this.url480);
        dest.writeString(this.url720);
    }

    protected CtscVideoInfo(Parcel in) {
        this.title = in.readString();
        this.coverImg = in.readString();
        this.url480 = in.readString();
        this.url720 = in.readString();
    }

    public static final Creator<CtscVideoInfo> CREATOR = new Creator<CtscVideoInfo>() {
        @Override
        public CtscVideoInfo createFromParcel(Parcel source) {
            return new CtscVideoInfo(source);
        }

        @Override
        public CtscVideoInfo[] newArray(int size) {
            return new CtscVideoInfo[size];
        }
    };
}
