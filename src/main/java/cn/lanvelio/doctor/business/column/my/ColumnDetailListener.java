/*
 * Receives a column screen's parsed results: its details, a first or refreshed course page, and
 * each further course page. It extends RequestListener.
 */
package cn.lanvelio.doctor.business.column.my;

import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ColumnDetailListener extends RequestListener {

    void onDetailLoaded(ColumnDetailsBean data);

    void onCoursesLoaded(ColumnCourseBean data);

    void onMoreCoursesLoaded(ColumnCourseBean data);
}
