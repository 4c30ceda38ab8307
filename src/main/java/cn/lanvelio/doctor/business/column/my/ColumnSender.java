/*
 * Builds the two column requests as named RequestParams: details by id, and one page of a column's
 * course list. Each is handed to the inherited sendService with the caller's callback.
 */
package cn.lanvelio.doctor.business.column.my;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ColumnSender extends RequestManager {

    void getDetail(long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.detail");
        params.params.put("id", id).build();

        sendService(params, callback);
    }

    public void getCourseList(long id, int type, int categoryNum, int pageNum, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.getCourseList");
        // The page size is fixed at 10, so pageNum and any end-of-list check on the caller's side
        // must assume ten courses per page.
        params.params.put("id", id).put("type", type)
                     .put("categoryNum", categoryNum)
                     .put("pageNum", pageNum)
                     .put("pageSize", 10).build();
        sendService(params, callback);
    }
}
