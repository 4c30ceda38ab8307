/*
 * Wraps the studio endpoints of the request layer: loading studio info, updating the consulting
 * fee and plans, and changing a studio member. Each method names an endpoint in a RequestParams,
 * fills and builds its params, then passes it to the inherited sendService together with the
 * caller's callback, which receives the response.
 */
package cn.lanvelio.doctor.business.studio;

import android.text.TextUtils;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class StudioInfoApi extends RequestManager {

    void loadStudioInfo(ServiceCallback callback) {
        // The request carries no fields, yet its params are still built before sending, as in
        // every method here.
        RequestParams params = new RequestParams("doctor.studio.info");
        params.params.build();
        sendService(params, callback);
    }

    /**
     * consultFee is sent unless null, even 0. A plan that is null or empty is left out of the
     * request entirely.
     */
    void updateStudioInfo(Integer consultFee, String consultingPlan, String appointmentPlan, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.updateinfo");
        if (consultFee != null)
            params.params.put("consultFee", consultFee);
        if (!TextUtils.isEmpty(consultingPlan))
            params.params.put("consultingPlan", (Object) consultingPlan);
        if (!TextUtils.isEmpty(appointmentPlan))
            params.params.put("appointmentPlan", (Object) appointmentPlan);
        params.params.build();
        sendService(params, callback);
    }

    /**
     * Sends the same request as StudioService.changeMember.
     */
    void changeMember(long studioId, int logType, long memberId, ServiceCallback callback) {
        // Chained puts send the studio id, the log type under the key type, and the member id,
        // then build once at the end.
        RequestParams params = new RequestParams("doctor.studio.memberchange");
        params.params
                .put("studioId", studioId)
                .put("type", logType)
                .put("memberId", memberId)
                .build();
        sendService(params, callback);
    }
}
