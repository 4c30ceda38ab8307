/*
 * Carries one medal's code, name, level, logo, lit state and link, and lets Android pass it
 * between components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them: code, name, level, logo, light, url.
 */
package cn.lanvelio.doctor.business.model.medal;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalBean implements Parcelable{
    /** 勋章编码 */
    public String code;
    /** 勋章名称 */
    public String name;
    /** 勋章等级 */
    public int level;
    /** 勋章img */
    public String logo;
    /** 勋章是否已点亮 */
    public boolean light;
    /** 勋章跳转链接 */
    public String url;

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel source) {
            return new MedalBean(source);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };

    public MedalBean() {
    }

    /**
     * Reached through CREATOR; a new field needs a read here and a write in writeToParcel at the
     * same position, or every later value shifts.
     */
    protected MedalBean(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.level = in.readInt();
        this.logo = in.readString();
        // A boolean travels as one byte: 1 when lit, 0 otherwise, and any nonzero byte reads back
        // as true.
        this.light = in.readByte() != 0;
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.level);
        dest.writeString(this.logo);
        dest.writeByte(this.light ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }
}
