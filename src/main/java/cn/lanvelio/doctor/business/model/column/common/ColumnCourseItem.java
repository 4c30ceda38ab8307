/*
 * Holds the display data for one course inside a column as a mutable object. Most fields are
 * public and also have a plain getter and setter, while id and the three live fields are private
 * and reachable only through their accessors. ColumnCourseList collects these items, and the class
 * extends BaseResultEvent.
 */
package cn.lanvelio.doctor.business.model.column.common;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Description: 专栏课程信息对象
 */
public class ColumnCourseItem extends BaseResultEvent {

    public ColumnCourseItem() {
    }

    /**
     * Starts at -1 rather than 0, so getId returns -1 for any item whose id was never set.
     * ColumnExpert, by contrast, starts its id at 0.
     */
    private long id = -1;
    public String courseTitle = "";
    public int courseType = 0;
    public String ownerHead = "";
    public String courseOpenId = "";  //课程Oid

    public String courseCover = "";  //课程封面URL
    public int browseNum = 0;
    public int courseNum = 0;
    public String name = "";
    /**
     * Kept as a String, unlike the int counters around it, so a caller needing a number has to
     * parse it and handle text that is not numeric.
     */
    public String answerNum = "";
    /**
     * Has no initializer, so it is null until set, while every other String field above starts as
     * an empty string.
     */
    public String courseCreated;
    public boolean browsed = false;
    public int courseUpdateNum = 0;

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

    /**
     * Declared after their accessors, which Java allows; both time strings stay null and
     * liveStatus stays 0 until their setters run.
     */
    private String liveStartTime;
    private String liveEndTime;
    private int liveStatus;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getOwnerHead() {
        return ownerHead;
    }

    public void setOwnerHead(String ownerHead) {
        this.ownerHead = ownerHead;
    }

    public String getCourseOpenId() {
        return courseOpenId;
    }

    public void setCourseOpenId(String courseOpenId) {
        this.courseOpenId = courseOpenId;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getCourseCreated() {
        return courseCreated;
    }

    public void setCourseCreated(String courseCreated) {
        this.courseCreated = courseCreated;
    }

    public boolean isBrowsed() {
        return browsed;
    }

    public void setBrowsed(boolean browsed) {
        this.browsed = browsed;
    }

    public int getCourseUpdateNum() {
        return courseUpdateNum;
    }

    public void setCourseUpdateNum(int courseUpdateNum) {
        this.courseUpdateNum = courseUpdateNum;
    }
}
