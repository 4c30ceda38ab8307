/*
 * Holds a share title, short description, link and image URL, and passes them between Android
 * components as a Parcelable. The Parcel constructor reads the four strings in the same order
 * writeToParcel writes them, and CREATOR calls that constructor.
 */
package cn.lanvelio.doctor.business.model.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公用资料分享JAVA BEAN
 */

public class CommonShareBean implements Parcelable{

    public String shareTitle;//分享标题
    public String shareDescContent;//分享提供简短描述
    public String shareUrl;//分享资料内容H5的URL链接地址
    public String shareImgUrl;//分享图片URL

    public CommonShareBean() {
        super();
    }

    /**
     * Its read order must match writeToParcel exactly. Any null string is written and read back as
     * null.
     */
    protected CommonShareBean(Parcel in) {
        shareTitle = in.readString();
        shareDescContent = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareDescContent);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
    }

    public static final Creator<CommonShareBean> CREATOR = new Creator<CommonShareBean>() {
        @Override
        public CommonShareBean createFromParcel(Parcel in) {
            return new CommonShareBean(in);
        }

        @Override
        public CommonShareBean[] newArray(int size) {
            return new CommonShareBean[size];
        }
    };
}
