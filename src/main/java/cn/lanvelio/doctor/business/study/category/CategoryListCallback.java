/*
 * Receives every CategoryLoader result as a CourseMainList whose ret code gives its state.
 */
package cn.lanvelio.doctor.business.study.category;

import cn.lanvelio.doctor.business.model.course.CourseMainList;

/**
 * 分类课程列表回调
 */
public interface CategoryListCallback {
    void showCourseList(CourseMainList o);
}
