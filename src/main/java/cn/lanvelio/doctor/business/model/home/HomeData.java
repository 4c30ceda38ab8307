/*
 * Aggregates the home screen data: each list field feeds one section, covering courses, live
 * courses, categories, recommendations, questions, activity links, banners and family courses. The
 * nested classes are plain holders with public fields. Only CourseDetail2 and its DocInfo add
 * accessors, and CourseDetail2 turns its int login and certification flags into booleans. Several
 * nested shapes repeat, such as the label classes and the doctor info, so a change to one shape
 * may need the same change in its copies. Flag types also differ between classes, so callers must
 * check whether they are reading an int or a boolean.
 */
package cn.lanvelio.doctor.business.model.home;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;

import java.util.ArrayList;
import java.util.List;

public class HomeData {

    /**
     * None of the list fields has an initializer, so any section that is never set stays null and
     * needs a null check before iterating.
     */
    public List<CourseItem> courses;
    public int queryType;
    public List<Category> categorys; // 助手和家庭用
    public String defaultTxt; // 家庭首页搜索默认提示文案
    public List<Recommend> recommendList;
    public List<Sickness2> recommendSickness;
    public List<QuestionItem> questions;
    public List<ActivityLink> activitys;
    public List<Banner> banners;
    public List<FamilyCourse> familyCourse;
    public List<LiveCourse> liveCourseList;

    /**
     * Summary of a live course. liveStatus here is a primitive int, so an unset value reads as 0
     * rather than null, unlike the Integer used in CourseItem and CourseDetail2.
     */
    public static class LiveCourse{
        public String coverImg;//	课程封面
        public String title;//	标题
        public String openId;//		推文openId
        public String excerpt;//	摘要
        public String onlineTime; //	最新课程更新时间
        public String liveStartTime; //	直播开始时间
        public String liveEndTime; //	直播结束时间
        public Integer vistorVol; //	浏览量
        public int liveStatus; //	直播状态，1-预告；2-进行中；3-已结束
        public int needLogin; //	是否需要登陆
        public int needVertify; // 是否需要认证，1-需要认证，0不需要认证
        public int status; // 推文状态（1：已上线；3：已结束）
    }

    /**
     * A broad course record shared by several home sections. Many fields apply to only one kind of
     * entry, as the field comments note for follow-up questions and banners.
     */
    public static class CourseItem {
        public String categoryId;//        分类id，关注问答有
        public String categoryName;// 分类名称，关注问答有
        public String title;
        public String liveUrl;//       直播链接
        public String bannerFileId;// 广告条FileId，广告条用
        public String shareImg;
        public String shareContent;
        public String shareTitle;
        public String picFileId;
        public String courseFile;//     提供下载的文件
        public String dateStr;//        日期 yyyyMMdd
        public String liveEndTime;
        public String liveStartTime;
        public String liveVideoUrl;
        public String familyId;
        public String familyName;//     家庭名称
        public String familyCategoryId;
        public String familyCategoryName;
        public String comName;
        public String excerpt;//       摘要
        public String shareUrl;//      分享链接地址
        public int browseNum;//        浏览次数
        public int collectNum;//       用户收藏数
        /**
         * discuss_comment_num and discussNum are Strings while the other counters are ints, so
         * they must be parsed before any arithmetic.
         */
        public String discuss_comment_num;//讨论帖数量
        public int watchNum;
        public int shareNum;
        public String key;// 关注问答的key
        public String openId;
        public int status;//        状态
        public String recommendId;//   推荐Id
        public String headDownloadUrl;//头像
        public String url;//           此字段可直接跳转
        public boolean shared;//       是否可分享
        public int onlineStatus;//     课程在线状态（1-已上线，2-已下线）
        public String onlineTime;//    课程最新上线时间
        public int needLogin;//        是否需要跳转登陆
        public int needVertify;//      是否需要认证，1-需要认证，0不需要认证
        public String deptName;//      科室
        public int browseDiploid;//    浏览量
        public boolean browsed;
        public List<?> courseFiles;
        public String discussNum;
        public int level;
        public List<?> courseIntros;//  概要
        public int serialNum;
        public String fileName;
        public int orgId;
        public String fileId;
        public Integer extId;
        public List<ContentLabel> contentLabelList;
        public List<DiseaseLabel> diseaseLabelList;
        /**
         * certified is a boolean here, while the doctor info classes in this file use an int with
         * three states.
         */
        public boolean certified; // 作者认证标识
        public String docHead;// 作者头像
        public String docName;// 作者姓名
        public String docPost;//作者职称
        public String sicknessId;// 疾病id
        public String labels;//标签
        public int type; // 1 原生课程， 2外部课程 3 专栏
        public String docOpenId;// 推文作者
        public String fileType;// 课程文件类型
        public String refId;
        public String newFileId;
        public String shareFileId;// 分享专辑需要
        public String albumId; // 课程专辑ID
        public List<?> courseCatalogs;
        public int id;
        public String expireTime;
        public String expireTimeStr;
        public String creator; // 创建人
        public String created; // 创建时间
        public boolean deleted; // 删除标识
        public String downloadUrl; // 文件地址
        /**
         * vip, extId and liveStatus are boxed Integers and may be null. Unboxing any of them
         * without a check throws NullPointerException.
         */
        public Integer vip;
        public String mindTime;
        public String mindType;
        public String mindContent;
        public Long tagId; // 标签Id
        public String baseNum; // 关联数量
        public String picHis;
        public Integer liveStatus; // 直播状态
        public int naires; // 问卷状态
        public String underlineTime;
        public int payAmount;
        public int commentNum;
        public String img;
        public String openLevel;
        public int praiseNum;
        public String refActivityId;
        public String refOpenId;
        public String tag;
        public String themeId;

        public static class ContentLabel{
            public Long id;//	内容标签id	java.lang.Long
            public Long parentId;//	父标签	java.lang.Long
            public String name;// 内容标签名称
        }

        public static class DiseaseLabel{
            public Long id;//	疾病标签id	java.lang.Long
            public Long parentId;//	所属疾病系统标签id	java.lang.Long
            public String name;//	疾病标签名称
        }
    }

    /**
     * An entry for the assistant and family pages. It carries its own share fields and int login
     * and certification flags.
     */
    public static class Category {
        public int id;
        public int needLogin;
        public int needVertify;
        public boolean shared;
        public int targetType;
        public String target;
        public String targetExt;
        public String img;
        public String title;
        public String shareImg;
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
    }

    /**
     * A recommended course with its author in doctor. pageNum and pages are stored on each item
     * rather than on the list.
     */
    public static class Recommend {
        public long id;
        public String title;
        public String img;
        public String courseOpenId;// 推文openId
        public String coverImg;// 封面
        public String courseUrl;
        public CourseDoctor doctor;
        /**
         * Starts as an empty list, so a Recommend built in code can be iterated without a null
         * check. Any assignment can still set it to null.
         */
        public ArrayList<CourseCatelog> sliceArray  = new ArrayList<>();
        public int needLogin;//	是否需要跳转登陆
        public int needVertify;//	是否需要认证，1-需要认证，0不需要认证
        public int pageNum;//	当前页	java.lang.Integer
        public int pages;//	共多少页	java.lang.Integer


        public static class CourseDoctor {
            public String hosName;//	医院	java.lang.String
            public String hosDeptName;//	科室	java.lang.String
            public String postName;//	职称	java.lang.String
            public String head;//	头像	java.lang.String
            public String docName;//	名字	java.lang.String
            public String docOpenId;//	医生openId	java.lang.String
            public int level;
            /**
             * certified has three states, so test for the exact value instead of treating any
             * non-zero value as verified.
             */
            public int certified;//	认证标识，0-未认证，1-已认证/医师，2-认证/已删除
            public String userOpenId;
        }
    }

    /**
     * A family entry that pairs the family's details and admin info with one course held in
     * CourseDetail2.
     */
    public static class FamilyCourse {
        public int familyId;
        public CourseDetail2 course;
        public String adminHead;
        public String adminMember;
        public String familyName;
        public String excerpt;
        public String coverImg;
        public boolean browsed;
        public boolean membered;
        public boolean subscribed;
        public int subscribeNum;
        /**
         * adminLevel and adminCertified describe the family's admin, not the course author.
         */
        public int adminLevel;//             1-普通会员，2-管理员
        public int adminCertified;//           认证标识，0-未认证，1-已认证/医师，2-认证/已删除

        /**
         * Same shape as CoursePage.CourseSummary, but with untyped label lists and a few
         * accessors.
         */
        public static class CourseDetail2 {
            public String key;
            public String title;
            public String excerpt;
            public String coverImg;
            public DocInfo docInfo;
            public String openId;
            public Integer liveStatus;// -- 直播状态，1-预告；2-进行中；3-已结束；NULL不是直播；（后台动态计算）
            public String liveStartTime;
            public String liveEndTime;
            public int vistorVol;
            public String onlineTime;
            public int needLogin;
            public int needVertify;
            /**
             * These lists are untyped, so their items are not tied to a label class and callers
             * must inspect or cast them.
             */
            public List<?> diseaseLabelList;
            public List<?> contentLabelList;
            public int status; // 直播推文状态，1-正常，3-活动已删

            public static class DocInfo {
                public String userOpenId;//	推文用户	java.lang.String
                public String docOpenId;//	推文医生	java.lang.String
                public String hosName;//	医院	java.lang.String
                public String hosDeptName;//	科室	java.lang.String
                public String postName;//	职称	java.lang.String
                public String docName;//	名字	java.lang.String
                public String head;//	头像	java.lang.String
                public int level;
                public int certified;//	认证标识，0-未认证，1-已认证/医师，2-认证/已删除

                public String getDocName() {
                    return docName;
                }

                public String getHosName() {
                    return hosName;
                }
            }

            public String getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public DocInfo getDocInfo() {
                return docInfo;
            }

            public String getOpenId() {
                return openId;
            }

            /**
             * Returns the boxed value unchanged, so a null reaches the caller as null.
             */
            public Integer getLiveStatus() {
                return liveStatus;
            }

            public void setLiveStatus(Integer liveStatus) {
                this.liveStatus = liveStatus;
            }

            public int getVistorVol() {
                return vistorVol;
            }

            public void setVistorVol(int vistorVol) {
                this.vistorVol = vistorVol;
            }

            public int getStatus() {
                return status;
            }

            /**
             * needLogin and needVertify come as 1 (required) or 0.
             */
            public boolean isNeedLogin() {
                // Any value other than exactly 1, including 0, 2 and negative values, yields
                // false.
                return needLogin == 1;
            }

            public boolean isNeedVertify() {
                // Follows the same rule as isNeedLogin: only exactly 1 yields true.
                return needVertify == 1;
            }
        }
    }

    /**
     * A promotion target with share and live details. liveStatus is a primitive int, so 0 means
     * the value was never set.
     */
    public static class Promotion {
        public String target;
        public String targetExt;
        public int targetType;
        public String img;
        public String title;
        public String shareImg;
        public String shareTitle;
        public boolean shared;
        public String shareContent;
        public String shareUrl;
        public int needLogin;
        public int needVertify;
        public int liveStatus;// 直播状态:1 即将开始，2直播中，3已结束
        public String liveStartTime; //会议开始时间
        public String liveEndTime;//会议结束时间
    }

    /**
     * A question card whose int fields act as flags. isOpen, praiseNum and certified each follow
     * their own test, as noted beside them.
     */
    public static class QuestionItem {
        public long id;
        public int eventType;// 1 医师提问 2 认证提问
        public String types;
        public String content;//	问题标题	java.lang.String
        public String docName;//	医生姓名	java.lang.String
        public String docHead;//	头像url	java.lang.String
        public String time;//	时间	java.lang.String
        public List<String> imgs;//	图片
        public int isOpen;//	是否公开，1是，非1否	java.lang.Integer
        public int praiseNum;//        是否点赞，大于0，则点过赞	Integer
        public int answerNum;//        回答数量	java.lang.Integer
        public int certified;     //认证标志，不为0是认证过的，0是未认证
        public int deletePraiseNum;
        /**
         * timestamp is a long, while time is a preformatted String. Both come with the item.
         */
        public long timestamp; //服务器时间
    }

    /**
     * needVertify is a boolean here, unlike the int flag in the other classes of this file, while
     * needLogin stays an int.
     */
    public static class ActivityLink{
        public Long activityId;//	`activity_id`	bigint(20)	NULL	活动ID
        public Long extId;//	`ext_id`	bigint(20)	NULL	扩展ID
        /**
         * tagId is a String here, while CourseItem declares its tagId as a Long.
         */
        public String tagId;//	活动标签
        public int targetType;//	跳转方式
        public String target;//	`target`	text	NULL	跳转地址（分享链接地址）
        public String coverImg;//	`cover_img`	varchar(200)	NULL	封面
        public String shareTitle;//	`share_title`	varchar(45)	NULL	分享标题
        public String shareContent;//	`share_content`	varchar(200)	NULL	分享简介
        public String shareImg;//	`share_img`	varchar(200)	NULL	分享图片
        public boolean shared;//	是否可分享
        public String shareUrl;//	`share_url`	text	NULL	推文分享地址
        public String url;//	推文URL
        public int needLogin;//	是否需要登陆
        public boolean needVertify;//	是否需要认证
    }

    /**
     * A minimal sickness entry holding only id and name, used by the recommendSickness list.
     */
    public static class Sickness2 {
        public int id;
        public String name;
    }

}
