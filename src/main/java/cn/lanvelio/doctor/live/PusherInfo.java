/*
 * Parcelable record of one pusher: user id, name, avatar and accelerate URL. It travels inside
 * LiveInfo's pushers list through writeTypedList and CREATOR.
 */
package cn.lanvelio.doctor.live;

import android.os.Parcel;
import android.os.Parcelable;

public class PusherInfo implements Parcelable {

    public String userID;          // 用户 id
    public String userName;
    public String accelerateURL;
    public String userAvatar;

    public PusherInfo() {}

    public PusherInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID         = userID;
        this.userName       = userName;
        this.userAvatar     = userAvatar;
        this.accelerateURL  = accelerateURL;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them. Changing either side
     * alone swaps field values.
     */
    protected PusherInfo(Parcel in) {
        userID = in.readString();
        userName = in.readString();
        accelerateURL = in.readString();
        userAvatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(accelerateURL);
        dest.writeString(userAvatar);
    }

    public static final Creator<PusherInfo> CREATOR = new Creator<PusherInfo>() {
        @Override
        public PusherInfo createFromParcel(Parcel in) {
            return new PusherInfo(in);
        }

        @Override
        public PusherInfo[] newArray(int size) {
            return new PusherInfo[size];
        }
    };

    /**
     * The hash depends only on userID, so userID must be non-null or this throws
     * NullPointerException. Two instances with the same userID hash alike whatever their other
     * fields are.
     */
    @Override
    public int hashCode() {
        return userID.hashCode();
    }

    @Override
    public String toString() {
        return "PusherInfo{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", accelerateURL='" + accelerateURL + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
