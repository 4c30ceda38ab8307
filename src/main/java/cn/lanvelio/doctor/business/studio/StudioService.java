/*
 * Package-private request builder for studio endpoints. Each method names a service in a new
 * RequestParams, fills params.params, calls build on it, and passes the params and the caller's
 * callback to sendService inherited from RequestManager. The two list loaders send no arguments,
 * submitApply flattens a bean, and loadBacklog and changeMember send fixed keys. Nothing here
 * parses or stores the reply; results reach only the callback.
 */
package cn.lanvelio.doctor.business.studio;

import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Studio application and member endpoints. Each builds its params, then sends through
 * RequestManager.
 */
class StudioService extends RequestManager {

    void loadUnApplyPage(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.unApplyPage");
        // build is still called with no entries put, keeping the same build-then-send order as the
        // other methods.
        params.params.build();
        sendService(params, callback);
    }

    void loadApplyRecord(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.applyRecord");
        // Same empty build-then-send as loadUnApplyPage; only the service name differs.
        params.params.build();
        sendService(params, callback);
    }

    void submitApply(ApplyDataBean dataBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.apply");
        // The bean's fields become top-level request params. The cast requires the bean to convert
        // to a JSON object.
        params.params.putAll((JSONObject) JSON.toJSON(dataBean)).build();
        sendService(params, callback);
    }

    /**
     * Fetches a fixed page of 10 items; nextId is the cursor for the next page.
     */
    void loadBacklog(long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.backlog");
        params.params
                .put("pageSize", 10)
                .put("nextId", id)
                .build();
        sendService(params, callback);
    }

    /**
     * Sends the same request as StudioInfoApi.changeMember.
     */
    void changeMember(long studioId, int logType, long memberId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.memberchange");
        params.params
                .put("studioId", studioId)
                .put("type", logType)
                .put("memberId", memberId)
                .build();
        sendService(params, callback);
    }
}
