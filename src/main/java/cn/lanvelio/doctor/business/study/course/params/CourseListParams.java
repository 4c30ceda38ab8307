/*
 * Collects paging, time range, keyword, sort and course id filters for a course list query. The
 * fields are public, so callers may set them directly or through the setters. checkParams returns
 * false whatever the values.
 */
package cn.lanvelio.doctor.business.study.course.params;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

import java.util.ArrayList;

public class CourseListParams extends BaseViewData {

    /**
     * pageIndex starts at 0 and startPage at 1; they are separate fields and neither updates the
     * other.
     */
    public int pageIndex = 0;
    /**
     * Both time bounds stay 0 unless set.
     */
    public long startTime = 0;
    public long endTime = 0;
    public int pageSize = 20;
    //关键字
    public String keyword = "";
    private int startPage = 1;
    public int sortType = 1;
    /**
     * Starts as an empty list rather than null; getCourseIds returns this same list, so changes
     * made through it alter these params.
     */
    public ArrayList<Long> courseIds = new ArrayList<>();

    @Override
    public boolean checkParams() {
        return false;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public ArrayList<Long> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(ArrayList<Long> courseIds) {
        this.courseIds = courseIds;
    }
}
