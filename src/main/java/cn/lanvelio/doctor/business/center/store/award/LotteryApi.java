/*
 * Builds the record-list service request for one page of one activity and sends it with the
 * caller's callback.
 */
package cn.lanvelio.doctor.business.center.store.award;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class LotteryApi extends RequestManager {
    void requestRecordList(long gameId,int pageNum,ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.lottery.recordList");
        // Page size is fixed at 10 records per request.
        params.params
                .put("activityId", gameId)
                .put("pageNum", pageNum)
                .put("pageSize", 10)
                .build();

        this.sendService(params,callback);
    }
}
