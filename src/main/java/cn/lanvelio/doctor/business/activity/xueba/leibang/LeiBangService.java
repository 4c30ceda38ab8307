/*
 * Builds the parameters for the ring-list request and passes them, with the caller's callback, to
 * the inherited sendService.
 */
package cn.lanvelio.doctor.business.activity.xueba.leibang;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class LeiBangService extends RequestManager {

    void requestRingList(long activityId, String startTime, String endTime, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.ring.ringList");
        // The id is boxed to Long and the two times go out under the keys "startData" and
        // "endData"; the Object casts fix which put overload is chosen.
        params.params.put("activityId", Long.valueOf(activityId)).put("startData", (Object) startTime).put("endData", (Object) endTime).build();
        sendService(params, callback);
    }
}
