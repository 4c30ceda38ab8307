/*
 * Requests one page of the project list from doctor.category.projectList, sending the page number
 * and page size taken from pageBean, and reports the result to the given callback.
 */
package cn.lanvelio.doctor.business.activity.project.collection;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 获取项目列表
 */

public class ProjectCollectionService extends RequestManager {

    public void requestProjectList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.category.projectList");
        //分页
        params.params.put("pageNum", pageBean.getPageNum())
                .put("pageSize", pageBean.getPageSize())
                .build();
        sendService(params, callback);
    }
}
