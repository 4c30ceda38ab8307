/*
 * Carries the detail of one course: live status, counters, media and share links, payment and exam
 * data, plus the newer course-module objects (doctor info, albums, two goods lists, questionnaire,
 * family). It extends BaseResultEvent and implements Parcelable so it can travel between Android
 * components. writeToParcel and the protected Parcel constructor must handle the same fields in
 * the same order, because a parcel holds no field names. CREATOR is the entry point Android uses
 * to rebuild an instance, and it delegates to that constructor.
 */
package cn.lanvelio.doctor.business.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.common.vote.NaireBean;
import cn.lanvelio.doctor.business.model.column.Family;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.goods.Goods;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class CourseNewDetail extends BaseResultEvent  implements Parcelable {

    private int certified;// 认证标志 1：认证 2：非认证
    private boolean praised;// 点赞标志 true:点赞 false:未点赞
    private String openId;// 直播id
    private String title;// 标题
    private int status;// 直播状态 1：未开始直播 2：正在直播 3：直播结束 4：回放中
    private String courseIntro;// 课程简介
    private String onlineTime;// 最近直播课时间
    private int praiseNum;// 点赞数量
    private int browseNum;// 浏览数量
    private String bannerUrl;// 导播图
    private String coverImg;// 封面图
    private String courseUrl;// 视频地址
    private String key;// 分享标识
    private String content;// 分享内容
    private String shareTitle;// 分享标题
    private String shareContent;// 分享内容
    private String shareUrl;// 分享链接
    private String shareImg;// 分享图片
    private int commentNum;// 评论数量
    private String videoPath;// 回放视频地址
    /**
     * Parceled as one byte, 1 for true and 0 for false, and read back as true for any nonzero
     * byte.
     */
    private boolean needPay = false;
    /**
     * Boxed so it can be null; writeValue and readValue carry a type tag, so a null examId comes
     * back as null rather than 0.
     */
    private Long examId;
    private String examImg;

    public String getExamImg() {
        return examImg;
    }

    public void setExamImg(String examImg) {
        this.examImg = examImg;
    }

    /**
     * Gives doctor info, albums, both goods lists, questionnaire and family empty instances, so
     * their getters return non-null until a setter or the parcel constructor replaces them.
     */
    public CourseNewDetail() {
        docInfo = new DoctorInfo();
        albums = new ArrayList<>();
        goodsList = new ArrayList<>();
        familyGoodsList = new ArrayList<>();
        naire = new NaireBean();
        family = new Family();
    }

    protected CourseNewDetail(Parcel in) {
        // These defaults are set first. docInfo, the three lists, naire and family are then
        // replaced by what the parcel holds, and each of them becomes null where null was written.
        docInfo = new DoctorInfo();
        albums = new ArrayList<>();
        goodsList = new ArrayList<>();
        familyGoodsList = new ArrayList<>();
        naire = new NaireBean();
        family = new Family();

        // Each read here pairs with the write in the same position in writeToParcel; adding,
        // removing or reordering a field on only one side shifts every later read onto the wrong
        // data.
        certified = in.readInt();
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
        key = in.readString();
        content = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareUrl = in.readString();
        shareImg = in.readString();
        commentNum = in.readInt();
        videoPath = in.readString();
        needPay = in.readByte() != 0;

        // The class loader lets readParcelable find DoctorInfo's CREATOR for the nested object.
        docInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
        // Reads an element count followed by that many Album entries built through Album.CREATOR,
        // matching writeTypedList on the write side.
        albums = in.createTypedArrayList(Album.CREATOR);
        goodsList = in.createTypedArrayList(Goods.CREATOR);

        // Uses Goods.CREATOR like goodsList, and must stay after it because the two lists share
        // one element type.
        familyGoodsList = in.createTypedArrayList(Goods.CREATOR);

        naire = in.readParcelable(NaireBean.class.getClassLoader());
        // readValue returns Object, so the cast relies on writeValue having been given a Long or
        // null.
        examId = (Long) in.readValue(Long.class.getClassLoader());
        examImg = in.readString();
        family = in.readParcelable(Family.class.getClassLoader());
        // Read last because writeToParcel writes it last, after the nested family object.
        collect = in.readInt();

    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it also change this
     * object.
     */
    public ArrayList<Goods> getFamilyGoodsList() {
        return familyGoodsList;
    }

    public void setFamilyGoodsList(ArrayList<Goods> familyGoodsList) {
        this.familyGoodsList = familyGoodsList;
    }

    /**
     * Starts as an empty Family from the no-arg constructor; parceled with writeParcelable between
     * examImg and collect.
     */
    private Family family;

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public boolean isPraised() {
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getShareUrl() {
        return shareUrl;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    // 以下参数为新课程模块接口定义
    public DoctorInfo docInfo;// 医生信息
    /**
     * These fields are public as well as having setters, so code elsewhere may replace them with
     * null directly.
     */
    public ArrayList<Album> albums;// 医生专辑
    /**
     * Parceled as a plain int at the very end of the parcel.
     */
    public int collect;// 收藏标志
    public ArrayList<Goods> goodsList;// 医生商品
    public ArrayList<Goods> familyGoodsList;// 用户家庭成员可用商品
    public NaireBean naire;// 问卷

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }


    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public NaireBean getNaire() {
        return naire;
    }

    public void setNaire(NaireBean naire) {
        this.naire = naire;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    /**
     * Returns the same shared CREATOR instance as the static field.
     */
    public static Creator<CourseNewDetail> getCREATOR() {
        return CREATOR;
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<CourseNewDetail> CREATOR = new Creator<CourseNewDetail>() {
        @Override
        public CourseNewDetail createFromParcel(Parcel in) {
            return new CourseNewDetail(in);
        }

        @Override
        public CourseNewDetail[] newArray(int size) {
            return new CourseNewDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 flags no special contents such as file descriptors for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the parcel layout that the Parcel constructor reads back field
        // by field.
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
        dest.writeString(key);
        dest.writeString(content);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
        dest.writeString(shareImg);
        dest.writeInt(commentNum);
        dest.writeString(videoPath);

        // needPay is written after videoPath and before the nested objects, the same position it
        // is read from.
        dest.writeByte((byte) (needPay ? 1 : 0));

        // The incoming flags are passed on unchanged to each nested Parcelable.
        dest.writeParcelable(docInfo, flags);
        dest.writeTypedList(albums);
        dest.writeTypedList(goodsList);
        dest.writeTypedList(familyGoodsList);

        dest.writeParcelable(naire, flags);
        // writeValue adds a type marker before the value, which is what allows a null examId to be
        // written at all.
        dest.writeValue(examId);
        dest.writeString(examImg);
        dest.writeParcelable(family, flags);
        dest.writeInt(collect);
    }
}
