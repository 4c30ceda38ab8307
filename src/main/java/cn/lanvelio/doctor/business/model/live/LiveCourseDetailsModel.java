/*
 * Carries the details of one live course as a mutable bean: text, counters, flags, three play
 * addresses, catalog slices and albums. Each private field has a plain getter and setter that
 * store or return the value unchanged, with no validation. The three public fields at the end have
 * no accessors, so they are read and written directly. It extends BaseResultEvent, so an instance
 * can be passed wherever that type is expected.
 */
package cn.lanvelio.doctor.business.model.live;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：视频直播实体
 */
public class LiveCourseDetailsModel extends BaseResultEvent {
    private String openId;
    private String title;
    private String courseIntro;
    private String docIntroduction;
    /**
     * baseNum and praiseNum are ints that stay 0 when never set. Nothing here derives one from the
     * other.
     */
    private int baseNum;
    private DoctorInfo docInfo;
    private String onlineTime;
    private int praiseNum;
    private String coverImg;
    private String videoCover;
    private String courseUrl;
    /**
     * Boolean flags default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean praised;
    private boolean minded;
    private String shareUrl;
    private String shareImg;
    private String shareTitle;
    private String shareContent;
    private boolean needPay;
    /**
     * Start and end times are plain strings. Nothing here parses or compares them, so any text is
     * accepted.
     */
    private String liveStartTime;
    private String liveEndTime;
    /**
     * liveStatus is a bare int with no range check, and this class defines none of its codes.
     */
    private int liveStatus; //直播状态
    private String liveUrl;
    /**
     * The three play addresses are separate fields and none is derived from another, so each must
     * be set on its own.
     */
    private String liveVideoUrlRtmp; // 直播，播放地址，RTMP 格式
    private String liveVideoUrlFlv; // 直播，播放地址，FLV 格式
    private String liveVideoUrlHls; // 直播，播放地址，HLS 格式
    private String groupId;
    /**
     * sliceArray is typed as List while albums is typed as ArrayList, so setAlbums accepts only an
     * ArrayList.
     */
    private List<CourseCatelog> sliceArray;
    private ArrayList<Album> albums;
    /**
     * sysTime is numeric, unlike the string times; this class fixes no unit for it.
     */
    private long sysTime;
    private int pageIndex;
    /**
     * The field is named isUpdate, but its accessors are isUpdate() and setUpdate(). Bean-style
     * tools that go by accessors therefore see a property called update.
     */
    private boolean isUpdate;
    private boolean supportMind;
    /**
     * minded, supportMind and anchored are independent flags, so setting one never changes
     * another.
     */
    private boolean anchored;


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

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getDocIntroduction() {
        return docIntroduction;
    }

    public void setDocIntroduction(String docIntroduction) {
        this.docIntroduction = docIntroduction;
    }

    /**
     * Returns the stored DoctorInfo itself, so changes a caller makes to it show up in this model.
     */
    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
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

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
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

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveVideoUrlRtmp() {
        return liveVideoUrlRtmp;
    }

    public void setLiveVideoUrlRtmp(String liveVideoUrlRtmp) {
        this.liveVideoUrlRtmp = liveVideoUrlRtmp;
    }

    public String getLiveVideoUrlFlv() {
        return liveVideoUrlFlv;
    }

    public void setLiveVideoUrlFlv(String liveVideoUrlFlv) {
        this.liveVideoUrlFlv = liveVideoUrlFlv;
    }

    public String getLiveVideoUrlHls() {
        return liveVideoUrlHls;
    }

    public void setLiveVideoUrlHls(String liveVideoUrlHls) {
        this.liveVideoUrlHls = liveVideoUrlHls;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing slices through it changes
     * this model, and it is null until setSliceArray runs.
     */
    public List<CourseCatelog> getSliceArray() {
        return sliceArray;
    }

    public void setSliceArray(List<CourseCatelog> sliceArray) {
        this.sliceArray = sliceArray;
    }

    /**
     * Returns the stored ArrayList itself, so callers share it with this model. It is null until
     * setAlbums runs.
     */
    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    public boolean isMinded() {
        return minded;
    }

    public void setMinded(boolean minded) {
        this.minded = minded;
    }

    public int getBaseNum() {
        return baseNum;
    }

    public void setBaseNum(int baseNum) {
        this.baseNum = baseNum;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * The parameter is named update, so assigning isUpdate needs no this prefix.
     */
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isSupportMind() {
        return supportMind;
    }

    public void setSupportMind(boolean supportMind) {
        this.supportMind = supportMind;
    }

    public boolean isAnchored() {
        return anchored;
    }

    public void setAnchored(boolean anchored) {
        this.anchored = anchored;
    }

    /**
     * Unlike the private fields above, these public fields have no getters or setters. likeNum is
     * kept apart from praiseNum, and neither is updated from the other.
     */
    public String azMeetingOpenId;//会议直播id
    public int likeNum;//直播点赞数
    public boolean showTopPeople;//是否显示榜单 true:显示 false:不显示
}
