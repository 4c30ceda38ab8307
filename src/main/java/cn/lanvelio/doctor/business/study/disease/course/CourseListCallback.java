/*
 * Lets a presenter deliver each course-list result, including its status code, to its view.
 */
package cn.lanvelio.doctor.business.study.disease.course;

import cn.lanvelio.doctor.business.model.course.CourseMainList;

public interface CourseListCallback {
    void onCourseListLoaded(CourseMainList result);
}
