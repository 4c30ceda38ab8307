/*
 * Groups one project page into a banner, two course pages and a meeting page. Every class here has
 * only public fields; none has methods or implements Parcelable, unlike LiveBean.
 */
package cn.lanvelio.doctor.business.model.activity.project;

import java.util.List;

public class ProjectBean {

    public BannerItem banner;
    public CoursePage liveCourse;//直播课程
    /**
     * Uses the same CoursePage type as liveCourse, so both lists carry identical item fields, live
     * times included.
     */
    public CoursePage contentCourse;
    public MeetingPage meeting;

    public static class BannerItem {
        public int introduceType;
        public String introduce;
        public String appCoverPic;
    }

    /**
     * One page of course items with its paging counters; nothing here checks that the list length
     * agrees with size or pageSize.
     */
    public static class CoursePage {
        public int total;
        public int size;
        public int pageNum;
        public int pageSize;
        public int pages;
        public List<CourseItem> list;

        public static class CourseItem {
            public String title;
            public String onlineTime;
            public String excerpt;
            public int vistorVol;
            public CourseDocInfo docInfo;
            public String liveStartTime;
            public String liveEndTime;
            public String coverImg;//封面图
            public String openId;
            public int needLogin;
            public int needVertify;
            public String key;
            public int status;//（0上线1下线2开播前3正在直播4直播结束）
            /**
             * Boxed Integer, so unlike the int status above it stays null when no value was set.
             */
            public Integer liveStatus;

            public static class CourseDocInfo {
                public String docOpenId;
                public String userOpenId;
                public String docName;
                public String head;
                public int certified;
                public int level;
                public String postName;
                public String hosName; //医院名
                public String hosDeptName; //科室名
            }
        }

    }

    /**
     * Same paging counters as CoursePage, but its items carry only a single startTime.
     */
    public static class MeetingPage {
        public int total;
        public int size;
        public int pageNum;
        public int pageSize;
        public int pages;

        public List<MeetingItem> list;

        public static class MeetingItem {
            public String coverImg;
            public String title;
            public String meetingTitle;
            public String openId;
            public String startTime;
        }
    }
}
