/*
 * Carries one live entry between Android components as a Parcel: writeToParcel flattens the fields
 * and the Parcel constructor, reached through CREATOR, reads them back in the same sequence.
 */
package cn.lanvelio.doctor.business.model.activity.project;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveBean implements Parcelable {

    public String openId;//直播

    public String title;//直播标题
    public String docName;
    public String meetingTitle;//会议名称
    public int needVertify;//1为需要认证
    public int needLogin;  // 是否需要登录
    public boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is openId, title, meetingTitle, docName, needLogin, needVertify,
        // isSelected, which differs from the declaration order; the constructor must read exactly
        // this sequence or values shift into the wrong fields.
        dest.writeString(this.openId);
        dest.writeString(this.title);
        dest.writeString(this.meetingTitle);
        dest.writeString(this.docName);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.needVertify);
        // Stored as byte 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public LiveBean() {
    }

    protected LiveBean(Parcel in) {
        this.openId = in.readString();
        this.title = in.readString();
        this.meetingTitle = in.readString();
        this.docName = in.readString();
        this.needLogin = in.readInt();
        this.needVertify = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            return new LiveBean(source);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };
}
