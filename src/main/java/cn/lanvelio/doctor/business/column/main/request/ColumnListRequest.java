/*
 * Builds paged list requests for the column screens and sends them through
 * RequestManager.sendService with the caller's callback. Both methods put pageNum and pageSize
 * under a service method name: "doctor.family.unmyList" for the expert list and
 * "doctor.family.myList" for the user's own list. When checkParams returns false nothing is sent,
 * and the callback never receives onStart, onSuccess or onFailed.
 */
package cn.lanvelio.doctor.business.column.main.request;

import cn.lanvelio.doctor.business.column.main.expert.ExpertListParams;
import cn.lanvelio.doctor.business.column.main.expert.MyColumnParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ColumnListRequest extends RequestManager {
    /**
     * Static factory that does the same as the no-arg constructor.
     */
    public static ColumnListRequest create() {
        ColumnListRequest request = new ColumnListRequest();
        return request;
    }

    public void requestExpertList(ExpertListParams params, ServiceCallback callback) {
        // ExpertListParams.checkParams always returns true, so this request is always sent.
        if (params.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.family.unmyList");
            requestParams.params.
                    put("pageNum", params.getPageNum()).
                    put("pageSize", params.getPageSize()).build();
            sendService(requestParams, callback);
        }
    }

    public void requestMyList(MyColumnParams params, ServiceCallback callback){
        // MyColumnParams.checkParams also always returns true.
        if(params.checkParams()){
            RequestParams requestParams = new RequestParams("doctor.family.myList");
            requestParams.params.
                    put("pageNum", params.getPageNum()).
                    put("pageSize", params.getPageSize()).build();
            sendService(requestParams, callback);
        }
    }
}
