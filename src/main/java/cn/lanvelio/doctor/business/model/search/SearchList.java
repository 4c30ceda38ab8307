/*
 * Carries one page of search results in three separate lists (courses, questions and activities),
 * each behind a getter/setter pair, plus a public offset for requesting the next page.
 */
package cn.lanvelio.doctor.business.model.search;

import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class SearchList extends BaseResultEvent {

    private List<CourseDetail2> courseList;
    private List<SearchQuestion> questionList;
    private List<SubjectMain> activityList;
    /**
     * Next-page offset, a bare public field unlike the three lists; it stays 0 until something
     * assigns it.
     */
    public int nextPageStart;

    public List<CourseDetail2> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseDetail2> courseList) {
        this.courseList = courseList;
    }

    public List<SearchQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<SearchQuestion> questionList) {
        this.questionList = questionList;
    }

    public List<SubjectMain> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<SubjectMain> activityList) {
        this.activityList = activityList;
    }
}
