/*
 * Builds the "doctor.category.projectDetail" request with page size, page number, project number
 * and type, and sends it to the given callback.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ProjectDetailService extends RequestManager {

    public static ProjectDetailService create() {
        return new ProjectDetailService();
    }

    // 查询项目详情
    public void fetchProjectDetail(int type,String projectNo, int pageNum,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.category.projectDetail");
        // The page size is fixed at 10, so every requested page asks for ten rows, whichever
        // caller sends it.
        params.params.put("pageSize",Integer.valueOf(10))
                .put("pageNum", Integer.valueOf(pageNum))
                .put("projectNo", (Object) projectNo)
                .put("type",Integer.valueOf(type)).build();
        sendService(params, callback);
    }
}
