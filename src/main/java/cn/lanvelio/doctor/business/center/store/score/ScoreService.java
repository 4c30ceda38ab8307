/*
 * Builds the "doctor.score.page" request for ten score history entries and sends it with the
 * caller's callback.
 */
package cn.lanvelio.doctor.business.center.store.score;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class ScoreService extends RequestManager {
    void requestPage(long nextId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.score.page");
        // -1 marks the first page, so nextId is left out of the request; any other value is sent
        // as the cursor.
        if (nextId != -1) {
            params.params.put("nextId", nextId);
        }
        params.params
                .put("pageSize", 10)
                .build();
        sendService(params, callback);
    }
}
