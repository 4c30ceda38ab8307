/*
 * Receiver of parsed project details, shared by the detail activity and both list fragments.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface ProjectDetailView extends RequestListener {

    // 课程列表加载完成
    void onProjectLoaded(ProjectBean model);
}
