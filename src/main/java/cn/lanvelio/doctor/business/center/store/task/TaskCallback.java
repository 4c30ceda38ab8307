package cn.lanvelio.doctor.business.center.store.task;

import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 获取任务数据与更新任务状态回调
 */
interface TaskCallback extends RequestListener {
    /**
     * TaskRequest delivers the init result here, and refresh and reload results to
     * onTasksRefreshed, with date and week already set from server time.
     */
    void onTasksLoaded(GetLvDouModel model);//加载第一页数据

    void onTasksRefreshed(GetLvDouModel model);

    void onCommitted(SignResultBean task);//更新任务状态
}
