/*
 * Sends the "doctor.goods.details" request with the goods code as the "gcode" parameter and
 * delivers the response to the given callback. CommodityDetailCallback.load creates a new instance
 * for each call.
 */
package cn.lanvelio.doctor.business.center.store.commodity.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class CommodityDetailService extends RequestManager {

    public static CommodityDetailService create() {
        return new CommodityDetailService();
    }

    public void requestDetail(String gcode, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.goods.details");
        requestParams.params.put("gcode", gcode).build();
        sendService(requestParams, callback);
    }
}
