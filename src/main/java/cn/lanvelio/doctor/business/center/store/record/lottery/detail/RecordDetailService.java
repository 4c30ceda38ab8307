/*
 * Builds the parameters for the doctor.lottery.recordDetail call from the record id and record
 * number, then sends them through the inherited sendService with the given callback.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class RecordDetailService extends RequestManager {

    void requestRecordDetail(long recordId, String recordNo, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.lottery.recordDetail");
        params.params.put("recordId", Long.valueOf(recordId))
              .put("recordNo" , (Object) recordNo).build();

        sendService(params, callback);
    }

}
