/*
 * Plain holder for one course. It stores the title, cover image, online time, subType,
 * courseOpenId and two access flags, needLogin and needVertify. It has accessors only; both flags
 * read as false until set.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 民生课堂，课程型话题
 */
public class CourseInfo {

    /**
     * 视频标题
     */
    private String title;

    /**
     * 视频封面地址
     */
    private String coverImg;

    /**
     * 视频上线时间
     */
    private String onlineTime;

    /**
     * 课程类型
     * 1:免费
     * 2:收费
     */
    private int subType;

    /**
     * 课程openId
     */
    private String courseOpenId;


    /**
     * 观看课程是否需要登录
     */
    private boolean needLogin;


    /**
     * 观看课程是否需要认证
     */
    private boolean needVertify;

    public String getCourseOpenId() {
        return courseOpenId;
    }

    public void setCourseOpenId(String courseOpenId) {
        this.courseOpenId = courseOpenId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Kept as a String, so the class does not parse or compare times.
     */
    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * Returns 0 when never set, a value outside the 1 and 2 listed on the field.
     */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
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
}
