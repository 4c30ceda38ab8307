/*
 * Carries the study home page's recommendation data as a result event: banners, category entries,
 * column entries each with its latest course, a paged recommendation list and a queryType value.
 * The nested classes follow the nesting of the data: RecommendColumn holds a CourseInfo, which
 * holds a DocInfo, and RecommendList holds ListItem rows. The upper levels use public fields,
 * while ListItem keeps private fields behind getters and setters.
 */
package cn.lanvelio.doctor.business.model.study;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 学习首页推荐：轮播、分类入口、专栏最新课程和分页的推荐列表
 */
public class RecommendModel extends BaseResultEvent {
    public List<Banner> banners;
    /**
     * Typed as RecommendItem, so each entry carries exactly the fields HomeData.Category declares,
     * since RecommendItem adds none.
     */
    public List<RecommendItem> categorys;
    public List<RecommendColumn> familyCourse;
    /**
     * Only this part carries page counters; the other lists come whole, with no paging fields.
     */
    public RecommendList recommendList;
    /**
     * A plain int stored and read as given; no values are defined here.
     */
    public int queryType;

    public static class RecommendItem extends HomeData.Category {
    }

    /**
     * One column entry: its id and name, the admin's head image, its newest course and an isNew
     * flag.
     */
    public static class RecommendColumn {
        public long familyId;
        public String familyName;
        public String adminHead;
        public CourseInfo course;
        public boolean isNew;

        /**
         * Here status, liveStatus, needLogin and needVertify are all ints, while ListItem keeps
         * needLogin and needVertify as booleans, so the same checks must be written differently
         * for the two types.
         */
        public static class CourseInfo {
            public String openId;
            public String title;
            public String coverImg;
            public int status;
            public int liveStatus;
            public int needLogin;
            public int needVertify;
            public DocInfo docInfo;

            /**
             * Holds only a name, a head image and an int certified value; ListItem uses the fuller
             * DoctorInfo type instead.
             */
            public static class DocInfo {
                public String docName;
                public String head;
                public int certified;
            }
        }
    }

    /**
     * Keeps the current page number and the page count next to the rows. The list is null when
     * absent, because nothing here creates it.
     */
    public static class RecommendList {
        public int pageNum;
        public int pages;
        public List<ListItem> list;

        /**
         * One recommendation row. Its type is a plain int that is not checked against any set of
         * values here, so callers must handle values they do not know.
         */
        public static class ListItem {
            private int type;
            private String title;
            private String img;
            private String url;
            private String refOpenId;
            private long extId;
            private String onlineTime;
            /**
             * Tag text, tag id and two color strings; the colors stay strings as received, so any
             * parsing happens in the caller.
             */
            private String tag;
            private long tagId;
            private String tagColor;
            private String tagBgColor;
            private String button;
            private int browseNum;
            private boolean showVideo;
            /**
             * Uses the shared DoctorInfo type and is null when the row carries no doctor data.
             */
            private DoctorInfo doctor;
            private boolean needLogin;
            private boolean needVertify;
            /**
             * The shared flag and the four share strings below are independent fields; nothing
             * here requires the strings to be set when shared is true, so callers must still check
             * each one for null.
             */
            private boolean shared;
            private String shareTitle;
            private String shareImg;
            private String shareContent;
            private String shareUrl;
            /**
             * An int, as in CourseInfo, rather than a boolean.
             */
            private int liveStatus;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getRefOpenId() {
                return refOpenId;
            }

            public void setRefOpenId(String refOpenId) {
                this.refOpenId = refOpenId;
            }

            public long getExtId() {
                return extId;
            }

            public void setExtId(long extId) {
                this.extId = extId;
            }

            public String getOnlineTime() {
                return onlineTime;
            }

            public void setOnlineTime(String onlineTime) {
                this.onlineTime = onlineTime;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public long getTagId() {
                return tagId;
            }

            public void setTagId(long tagId) {
                this.tagId = tagId;
            }

            public String getTagColor() {
                return tagColor;
            }

            public void setTagColor(String tagColor) {
                this.tagColor = tagColor;
            }

            public String getTagBgColor() {
                return tagBgColor;
            }

            public void setTagBgColor(String tagBgColor) {
                this.tagBgColor = tagBgColor;
            }

            public String getButton() {
                return button;
            }

            public void setButton(String button) {
                this.button = button;
            }

            public int getBrowseNum() {
                return browseNum;
            }

            public void setBrowseNum(int browseNum) {
                this.browseNum = browseNum;
            }

            public boolean isShowVideo() {
                return showVideo;
            }

            public void setShowVideo(boolean showVideo) {
                this.showVideo = showVideo;
            }

            public DoctorInfo getDoctor() {
                return doctor;
            }

            /**
             * Stores the reference as given, so changes made through the caller's DoctorInfo show
             * up in this row.
             */
            public void setDoctor(DoctorInfo doctor) {
                this.doctor = doctor;
            }

            public boolean isNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(boolean needLogin) {
                this.needLogin = needLogin;
            }

            public boolean isNeedVertify() {
                return needVertify;
            }

            public void setNeedVertify(boolean needVertify) {
                this.needVertify = needVertify;
            }

            public boolean isShared() {
                return shared;
            }

            public void setShared(boolean shared) {
                this.shared = shared;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public void setShareTitle(String shareTitle) {
                this.shareTitle = shareTitle;
            }

            public String getShareImg() {
                return shareImg;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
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

            public int getLiveStatus() {
                return liveStatus;
            }

            public void setLiveStatus(int liveStatus) {
                this.liveStatus = liveStatus;
            }
        }
    }
}
