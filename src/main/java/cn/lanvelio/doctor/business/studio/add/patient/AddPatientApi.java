/*
 * Request builders for the invite screens: the recruit code, the most recently added patients,
 * studio info updates and member changes. Each fills a RequestParams, builds it and sends it
 * through sendService with the caller's callback.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import android.text.TextUtils;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class AddPatientApi extends RequestManager {

    void loadRecruitCode(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.patient.rcode");
        // The recruit code request always sends type 1.
        params.params.put("type", 1).build();
        sendService(params, callback);
    }

    void loadLastAddPatient(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.my.lastAddPatient");
        params.params.build();
        sendService(params, callback);
    }

    /**
     * consultFee is a primitive int, so it is always sent, even 0; either plan is omitted when
     * null or empty.
     */
    void updateStudioInfo(int consultFee, String consultingPlan, String appointmentPlan, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.updateinfo");
        params.params.put("consultFee", consultFee);
        if (!TextUtils.isEmpty(consultingPlan))
            params.params.put("consultingPlan", (Object) consultingPlan);
        if (!TextUtils.isEmpty(appointmentPlan))
            params.params.put("appointmentPlan", (Object) appointmentPlan);
        params.params.build();
        sendService(params, callback);
    }

    void changeMember(long studioId, int logType, long memberId, ServiceCallback callback) {
        // Same endpoint and fields as StudioInfoApi.changeMember.
        RequestParams params = new RequestParams("doctor.studio.memberchange");
        params.params
                .put("studioId", studioId)
                .put("type", logType)
                .put("memberId", memberId)
                .build();
        sendService(params, callback);
    }
}
