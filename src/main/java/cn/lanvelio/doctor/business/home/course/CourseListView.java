/*
 * Callback contract through which CourseRequest hands parsed course pages to the screen.
 */
package cn.lanvelio.doctor.business.home.course;

import cn.lanvelio.doctor.business.model.home.CursorPage;
import cn.lanvelio.doctor.framework.RequestListener;

interface CourseListView extends RequestListener {
    void onCourseListLoaded(CursorPage cursorPage);
    void onCourseListLoadedMore(CursorPage cursorPage);
}
