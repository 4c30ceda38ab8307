/*
 * Callbacks through which the workbench-info requests return their results to the screen,
 * extending RequestListener: studio details, course list, time-plan rows and the
 * apply-under-review state.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info;

import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.model.workbench.StudioDetail;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface WorkbenchInfoView extends RequestListener {
    void showStudioInfo(StudioDetail info);

    void showCourseList(CourseMainList list);

    void showTimePlanList(ArrayList<TimePlanBean> list);

    void showApplyReviewing();
}
