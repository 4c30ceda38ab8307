/*
 * Holds live course data as public fields with no methods. The doctor's profile is nested in
 * LiveDocInfo, and the video parts are a list of CourseSliceItem. needTopic and status are ints
 * with no range given here.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.List;

/**
 * 直播数据
 */

public class LiveCourseInfo {
    public String shareUrl;
    public String shareContent;
    public String shareImg;
    public String shareTitle;
    public String openId;
    public String title;
    public int status;
    public String coverImg;
    public String onlineTime;
    public String courseUrl;
    public String courseIntro;
    public int needTopic;
    public int praiseNum;
    /**
     * praised is text rather than a boolean, so callers must compare its content instead of
     * testing it as a flag.
     */
    public String praised;//是否点赞
    public LiveDocInfo docInfo;
    public List<CourseSliceItem> sliceArray;

    public static class LiveDocInfo {
        public String docOpenId;
        public String head;
        public int certified;
        public int level;
        public String docName;
        public String postName;
        public String hosName;
        public String hosDeptName;
        public String teacherIntro;
        public String hosIntro;
        public String hosDeptIntro;
    }
    //视频内容
    public static class CourseSliceItem {
        public String fileId;
        public String videoPath;
        public String title;
        public String courseUrl;//课程地址
        public String courseUrl480;//480p课程地址
        public String courseUrl720;//720P课程地址
        public String coverUrl;
        public String duration;
        /**
         * startMs and endMs are boxed Longs, so they can be null when absent, unlike the primitive
         * int fields.
         */
        public Long startMs;
        public Long endMs;
    }
}
