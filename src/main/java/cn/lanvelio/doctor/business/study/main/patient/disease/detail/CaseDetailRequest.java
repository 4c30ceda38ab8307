/*
 * Builds the doctor.patient.case service request with the case id under "caseId" and sends it, and
 * the reply goes to the given callback.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class CaseDetailRequest extends RequestManager {

    public void requestCaseDetail(long caseId, ServiceCallback callback) {
        RequestParams requestParam = new RequestParams("doctor.patient.case");
        // The id is boxed as a Long.
        requestParam.params.addParam("caseId", Long.valueOf(caseId));
        requestParam.params.build();
        sendService(requestParam, callback);
    }

}
