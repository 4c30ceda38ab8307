/*
 * Parcelable holder for one live session's share text, room, user, app, bitrate and status fields,
 * with a nested Audience that fills its name and avatar from a JSON userInfo string. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR lets
 * Android rebuild an instance from that stream. LivePreviewFragment receives an instance this way
 * from its "liveInfo" argument. needTopic, audiences and courseOpenId are not written to the
 * Parcel, so a rebuilt copy has them at null or 0.
 */
package cn.lanvelio.doctor.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo implements Parcelable {

    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
    public String liveUrl;

    public String mixedPlayURL;
    public String custom;
    public int needTopic;
    public List<Audience> audiences;

    public String roomID;          // 房间号
    public String roomName;
    public String roomInfo;        // 房间信息
    public String roomCreator;     // 房间创建人

    public String userID;          // 用户 id
    public String userName;
    public String userSig;         // 用户 userSig
    public String userAvatar;
    public String accType;

    public long   appID;           // 所属应用 id
    public long   lowLimt;
    public long   bitRate;
    public String courseOpenId;    // 课程标识

    public int    audienceCount;   // 观众数量
    public int    peopleNum;
    public int    flag;
    public int    type;            // 直播类型: 0、3-视频直播，4-语音直播
    public int    liveStatus;      // 直播状态，0：未开始；1：已暂停；2：已结束
    public String startTime;       // 开始时间
    public int    starNum;

    public List<PusherInfo> pushers;

    /**
     * Audience entries arrive with userInfo as raw JSON; userName and userAvatar stay unset until
     * transferUserInfo is called.
     */
    public static class Audience {
        public String userID;
        public String userName;
        public String userAvatar;
        public String userInfo;    // 自定义的观众信息，需要从 userInfo 中解析

        /**
         * optString yields an empty string for a missing key. If userInfo is malformed JSON, the
         * trace is printed and both fields keep their previous values.
         */
        public void transferUserInfo() {
            try {
                JSONObject json = new JSONObject(userInfo);
                userName   = json.optString("userName");
                userAvatar = json.optString("userAvatar");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each read must line up with the matching write in writeToParcel, type for type. Reordering,
     * adding or dropping a field on only one side shifts every later value.
     */
    protected LiveInfo(Parcel in) {
        appID = in.readLong();
        accType = in.readString();
        userSig = in.readString();
        type = in.readInt();
        liveStatus = in.readInt();
        startTime = in.readString();
        peopleNum = in.readInt();
        starNum = in.readInt();
        shareTitle = in.readString();
        shareContent =in.readString();
        shareImg = in.readString();
        shareUrl = in.readString();
        liveUrl = in.readString();
        lowLimt = in.readLong();
        bitRate = in.readLong();
        roomID = in.readString();
        roomInfo = in.readString();
        roomName = in.readString();
        roomCreator = in.readString();
        userID = in.readString();
        userName = in.readString();
        userAvatar = in.readString();

        mixedPlayURL = in.readString();
        // Pairs with writeTypedList in writeToParcel and builds each element through
        // PusherInfo.CREATOR.
        pushers = in.createTypedArrayList(PusherInfo.CREATOR);
        audienceCount = in.readInt();
        custom = in.readString();
        flag = in.readInt();

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(appID);
        dest.writeString(accType);
        dest.writeString(userSig);
        dest.writeInt(type);
        dest.writeInt(liveStatus);
        dest.writeString(startTime);
        dest.writeInt(peopleNum);
        dest.writeInt(starNum);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImg);
        dest.writeString(shareUrl);
        dest.writeString(liveUrl);
        dest.writeLong(lowLimt);
        dest.writeLong(bitRate);
        dest.writeString(roomID);
        dest.writeString(roomInfo);
        dest.writeString(roomName);
        dest.writeString(roomCreator);
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(userAvatar);

        dest.writeString(mixedPlayURL);
        dest.writeTypedList(pushers);
        dest.writeInt(audienceCount);
        dest.writeString(custom);
        dest.writeInt(flag);

    }

    /**
     * Android calls this when unparceling, for example from a Bundle's getParcelable.
     */
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };

    /**
     * Lets callers build an instance field by field, without a Parcel.
     */
    public LiveInfo() {
    }
}
