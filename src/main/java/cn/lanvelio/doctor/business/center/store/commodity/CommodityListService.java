/*
 * Builds the "doctor.score.goodslist" request for one page of a category's goods, with a fixed
 * page size of ten, and sends it with the caller's callback.
 */
package cn.lanvelio.doctor.business.center.store.commodity;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class CommodityListService extends RequestManager {
    void requestPage(long categoryId, int pageNum, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.score.goodslist");
        params.params
                .put("categoryId", categoryId)
                .put("pageNum", pageNum)
                .put("pageSize", 10)
                .build();
        sendService(params, callback);
    }
}
