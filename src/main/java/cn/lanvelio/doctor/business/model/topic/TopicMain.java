/*
 * Holds one topic post (images, voice, share reference, praise and comment counts, a DoctorInfo,
 * two Comment lists and local send and storage flags) and passes it between Android components as
 * a Parcelable. Both constructors start from empty lists, a fresh DoctorInfo and zeroed
 * lineNumber, subType and recommend. The Parcel constructor then overwrites every field.
 * writeToParcel and the Parcel constructor must list the fields in the same order with matching
 * types, because a Parcel is read back by position. CREATOR is how Android rebuilds an instance.
 */
package cn.lanvelio.doctor.business.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class TopicMain  extends BaseResultEvent implements Parcelable {
    /**
     * Starts with empty lists and a DoctorInfo, so getters return non-null values until a setter
     * replaces them.
     */
    public TopicMain() {
        imgs = new ArrayList<>();
        doctor = new DoctorInfo();
        discuss = new ArrayList<Comment>();
        discussSelf = new ArrayList<Comment>();
        lineNumber = 0;
        subType = 0;
        recommend = 0;
    }


    /**
     * The defaults set first are replaced just below by parcel values, so a list written as null
     * comes back as null here, not as an empty list.
     */
    protected TopicMain(Parcel in) {
        imgs = new ArrayList<>();
        doctor = new DoctorInfo();
        discuss = new ArrayList<Comment>();
        discussSelf = new ArrayList<Comment>();
        lineNumber = 0;
        subType = 0;
        recommend = 0;

        imgs = in.createStringArrayList();
        voice = in.readString();
        shareRefType = in.readString();
        shareRefSubType = in.readString();
        shareTitle = in.readString();
        // readValue pairs with writeValue, which stores a type tag first, so a null praised or
        // isOpen comes back as null.
        praised = (Boolean) in.readValue(Boolean.class.getClassLoader());
        shareImg = in.readString();
        isOpen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // DoctorInfo's class loader lets readParcelable resolve the class name that
        // writeParcelable stored with the object.
        doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        praiseNum = in.readInt();
        discussNum = in.readInt();
        content = in.readString();
        id = in.readLong();
        shareRefOpenId = in.readString();
        time = in.readString();
        discuss = in.createTypedArrayList(Comment.CREATOR);
        discussSelf = in.createTypedArrayList(Comment.CREATOR);
        audioLength = in.readInt();
        filePath = in.readString();
        lineNumber = in.readInt();
        // Each boolean takes one byte, and any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        localData = in.readByte() != 0;
        recordedInDb = in.readByte() != 0;
        sendState = in.readInt();
        subType = in.readInt();
        recommend = in.readInt();
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public static Creator<TopicMain> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that needs special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in TopicMain(Parcel). Moving one field in
        // only one place shifts every later read: swapping praiseNum and discussNum here alone
        // would silently exchange the two counts.
        dest.writeStringList(imgs);
        dest.writeString(voice);
        dest.writeString(shareRefType);
        dest.writeString(shareRefSubType);
        dest.writeString(shareTitle);
        dest.writeValue(praised);
        dest.writeString(shareImg);
        dest.writeValue(isOpen);
        // flags is passed on so the nested DoctorInfo is written with the same flags as this
        // object.
        dest.writeParcelable(doctor, flags);
        dest.writeInt(praiseNum);
        dest.writeInt(discussNum);
        dest.writeString(content);
        dest.writeLong(id);
        dest.writeString(shareRefOpenId);
        dest.writeString(time);
        // writeTypedList writes each Comment through its own writeToParcel without a class name,
        // so the reader has to supply Comment.CREATOR, as createTypedArrayList does above.
        dest.writeTypedList(discuss);
        dest.writeTypedList(discussSelf);
        dest.writeInt(audioLength);
        dest.writeString(filePath);
        dest.writeInt(lineNumber);
        dest.writeByte((byte) (localData ? 1 : 0));
        dest.writeByte((byte) (recordedInDb ? 1 : 0));
        dest.writeInt(sendState);
        dest.writeInt(subType);
        dest.writeInt(recommend);
    }

    /**
     * Android calls createFromParcel to rebuild a TopicMain, and newArray when it unparcels an
     * array of them.
     */
    public static final Creator<TopicMain> CREATOR = new Creator<TopicMain>() {
        @Override
        public TopicMain createFromParcel(Parcel in) {
            return new TopicMain(in);
        }

        @Override
        public TopicMain[] newArray(int size) {
            return new TopicMain[size];
        }
    };

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getShareRefType() {
        return shareRefType;
    }

    public void setShareRefType(String shareRefType) {
        this.shareRefType = shareRefType;
    }

    public String getShareRefSubType() {
        return shareRefSubType;
    }

    public void setShareRefSubType(String shareRefSubType) {
        this.shareRefSubType = shareRefSubType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public Boolean getPraised() {
        return praised;
    }

    public void setPraised(Boolean praised) {
        this.praised = praised;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShareRefOpenId() {
        return shareRefOpenId;
    }

    public void setShareRefOpenId(String shareRefOpenId) {
        this.shareRefOpenId = shareRefOpenId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<Comment> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(ArrayList<Comment> discuss) {
        this.discuss = discuss;
    }

    public ArrayList<Comment> getDiscussSelf() {
        return discussSelf;
    }

    public void setDiscussSelf(ArrayList<Comment> discussSelf) {
        this.discussSelf = discussSelf;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isLocalData() {
        return localData;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

    public boolean isRecordedInDb() {
        return recordedInDb;
    }

    public void setRecordedInDb(boolean recordedInDb) {
        this.recordedInDb = recordedInDb;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Reads and writes the same isOpen field as getIsOpen and setIsOpen, so a change through
     * either pair shows in the other.
     */
    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    private ArrayList<String> imgs;  //图片url 列表

    private String voice;//录音url

    private String shareRefType;

    private String shareRefSubType;

    private String shareTitle; //转发分享 标题

    /**
     * A boxed Boolean that may be null, like isOpen; assigning a null value to a primitive boolean
     * throws NullPointerException on unboxing.
     */
    private Boolean praised;  //是否 点赞

    private String shareImg; //转发 分享 图片 url

    private Boolean isOpen; //是否 公开

    private DoctorInfo doctor; //医生结构体

    private int praiseNum; //点赞数

    private int discussNum; //评论数

    private String content; //内容

    private long id;

    private String shareRefOpenId; //shareRef相关OPENID

    private String time;

    private ArrayList<Comment> discuss;

    private ArrayList<Comment> discussSelf;

    private int  audioLength;

    private int lineNumber;

    private int subType;

    private int recommend;

    private boolean localData; //是否 是本地数据

    private boolean recordedInDb; //本地数据是否已经存储到数据库

    private int sendState;

    /**
     * Has package access, unlike the private fields, but goes through the parcel the same way.
     */
    String filePath;

}
