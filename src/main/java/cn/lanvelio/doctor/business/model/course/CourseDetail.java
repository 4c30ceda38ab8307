/*
 * Collects everything shown for one course: counters, text, banner, cover and course URLs, share
 * data, the doctor's info, its catalog entries, albums, two goods lists, a family object,
 * live-code pictures and exam fields. Both constructors start every collection and object field
 * non-null, and the Parcel constructor then overwrites most fields from the parcel in exactly the
 * order writeToParcel produces. liveCodePicList and family are never parcelled, so after a round
 * trip through CREATOR they are fresh empty objects. getShareUrl is the only accessor that
 * computes anything: it adds a curPlay query parameter to the share link.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lanvelio.doctor.business.model.column.Family;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.goods.Goods;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class CourseDetail extends BaseResultEvent implements Parcelable {

    private int certified;
    private boolean praised;
    private String openId;
    private String title;
    private int status;
    private String courseIntro;
    private String onlineTime;
    private int praiseNum;
    private int browseNum;
    private String bannerUrl;
    private String coverImg;
    private String courseUrl;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImg;
    /**
     * These fields are public, so callers can reach or replace them without the setters. The
     * parcel code writes whatever object they hold at that moment.
     */
    public DoctorInfo docInfo;
    public ArrayList<CourseCatelog> sliceArray;
    public ArrayList<Album> albums;
    public ArrayList<Goods> goodsList;
    public ArrayList<Goods> familyGoodsList;
    public int collect;
    private boolean needPay;
    private String groupId;
    private int needTopic;
    private ArrayList<String> liveCodePicList;
    private Family family;
    private String examImg;
    /**
     * Boxed so that a missing id can stay null. It is parcelled with writeValue and readValue,
     * which carry null, whereas writeLong takes only a primitive.
     */
    private Long examId;

    public int getNeedTopic() {
        return needTopic;
    }

    public void setNeedTopic(int needTopic) {
        this.needTopic = needTopic;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    public String getExamImg() {
        return examImg;
    }

    public void setExamImg(String examImg) {
        this.examImg = examImg;
    }

    /**
     * Presets the doctor info, every list and family, so a detail built from scratch can be read
     * or appended to without null checks.
     */
    public CourseDetail() {
        docInfo = new DoctorInfo();
        sliceArray = new ArrayList<>();
        albums = new ArrayList<>();
        goodsList = new ArrayList<>();
        familyGoodsList=new ArrayList<>();
        liveCodePicList = new ArrayList<>();
        family=new Family();
    }

    /**
     * The defaults set first matter only for the fields the parcel does not carry, liveCodePicList
     * and family, because docInfo and the four typed lists are reassigned at the end. The read
     * order follows writeToParcel, not the field declarations: collect through needPay come after
     * shareContent. Any new field must be added at the same position on both sides.
     */
    protected CourseDetail(Parcel in) {
        docInfo = new DoctorInfo();
        sliceArray = new ArrayList<>();
        albums = new ArrayList<>();
        goodsList = new ArrayList<>();
        familyGoodsList=new ArrayList<>();
        liveCodePicList = new ArrayList<>();
        family=new Family();
        certified = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        praised = in.readByte() != 0;
        openId = in.readString();
        title = in.readString();
        status = in.readInt();
        courseIntro = in.readString();
        onlineTime = in.readString();
        praiseNum = in.readInt();
        browseNum = in.readInt();
        bannerUrl = in.readString();
        coverImg = in.readString();
        courseUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        collect = in.readInt();
        groupId = in.readString();
        needTopic = in.readInt();
        examImg = in.readString();
        // readValue returns an Object, so it is cast here; a null written for examId comes back as
        // null.
        examId = (Long) in.readValue(Long.class.getClassLoader());
        shareUrl = in.readString();
        shareImg = in.readString();
        needPay = in.readByte() != 0;
        docInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
        // Each typed list is rebuilt with its element type's CREATOR. A list written as null comes
        // back as null, replacing the empty default set above.
        sliceArray = in.createTypedArrayList(CourseCatelog.CREATOR);
        albums = in.createTypedArrayList(Album.CREATOR);
        goodsList = in.createTypedArrayList(Goods.CREATOR);
        familyGoodsList=in.createTypedArrayList(Goods.CREATOR);
    }

    public ArrayList<String> getLiveCodePicList() {
        return liveCodePicList;
    }

    public void setLiveCodePicList(ArrayList<String> liveCodePicList) {
        this.liveCodePicList = liveCodePicList;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
    public ArrayList<Goods> getFamilyGoodsList() {
        return familyGoodsList;
    }

    public void setFamilyGoodsList(ArrayList<Goods> familyGoodsList) {
        this.familyGoodsList = familyGoodsList;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    /**
     * isPraised and getPraised both return the same praised flag.
     */
    public boolean isPraised() {
        return praised;
    }


    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    /**
     * Returns the static CREATOR, the same factory Android uses for this class.
     */
    public Creator<CourseDetail> getCREATOR() {
        return CREATOR;
    }

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public boolean getPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Returns shareUrl unchanged when either shareUrl or curPlay is null or empty. Otherwise it
     * appends a curPlay query parameter, using '&' if shareUrl already contains a '?' and '?' if
     * not. For example, shareUrl "s/p" with curPlay "7" gives "s/p?curPlay=7", and "s/p?a=1" gives
     * "s/p?a=1&curPlay=7". curPlay is appended as given, without URL encoding.
     */
    public String getShareUrl(String curPlay) {
        if(TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(curPlay)) {
            return shareUrl;
        } else {
            StringBuilder stringBuilder = new StringBuilder(shareUrl);
            if(!shareUrl.contains("?")) {
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }
            return stringBuilder.append("curPlay=").append(curPlay).toString();
        }
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public ArrayList<CourseCatelog> getSliceArray() {
        return sliceArray;
    }

    public void setSliceArray(ArrayList<CourseCatelog> sliceArray) {
        this.sliceArray = sliceArray;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. liveCodePicList and family
     * are left out. The five nested values go last, and only docInfo receives flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(certified);
        dest.writeByte((byte) (praised ? 1 : 0));
        dest.writeString(openId);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeString(courseIntro);
        dest.writeString(onlineTime);
        dest.writeInt(praiseNum);
        dest.writeInt(browseNum);
        dest.writeString(bannerUrl);
        dest.writeString(coverImg);
        dest.writeString(courseUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeInt(collect);
        dest.writeString(groupId);
        dest.writeInt(needTopic);
        dest.writeString(examImg);
        dest.writeValue(examId);
        dest.writeString(shareUrl);
        dest.writeString(shareImg);
        dest.writeByte((byte) (needPay ? 1 : 0));
        dest.writeParcelable(docInfo, flags);
        dest.writeTypedList(sliceArray);
        dest.writeTypedList(albums);
        dest.writeTypedList(goodsList);
        dest.writeTypedList(familyGoodsList);
    }

    /**
     * Android uses this factory to rebuild details from a parcel. createFromParcel goes through
     * the protected Parcel constructor, which code outside the package and its subclasses cannot
     * call directly.
     */
    public static final Parcelable.Creator<CourseDetail> CREATOR = new Parcelable.Creator<CourseDetail>() {
        @Override
        public CourseDetail createFromParcel(Parcel in) {
            return new CourseDetail(in);
        }

        @Override
        public CourseDetail[] newArray(int size) {
            return new CourseDetail[size];
        }
    };
}
