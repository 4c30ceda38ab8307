/*
 * Callbacks through which ColumnFreeStudyRequest passes a parsed course bean to the screen for the
 * first load, a refresh or the next page.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce.freestudy;

import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ColumnFreeStudyView extends RequestListener {

    void onInit(ColumnCourseBean columnCourseBean);

    void onRefresh(ColumnCourseBean columnCourseBean);

    void onLoadMoreData(ColumnCourseBean columnCourseBean);
}
