/*
 * Requests one page of score details, ten per page, from the doctor.score.page service through
 * RequestManager's sendService.
 */
package cn.lanvelio.doctor.business.center.profit.main;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class ScorePageLoader extends RequestManager {

    /**
     * 积分明细
     */
    void requestScorePage(long nextId, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.score.page");
        // A nextId of -1 marks the first page, so the key is left out.
        if (nextId != -1)
            params.params.put("nextId", nextId);
        params.params.put("pageSize", 10).build();

        sendService(params, serviceCallback);
    }
}
