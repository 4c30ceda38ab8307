/*
 * Sends the case detail request, putting the case open id under the server key id; newInstance
 * returns a fresh instance on every call, so requests share no service state.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class CaseDetailService extends RequestManager{


    public static CaseDetailService newInstance() {
        return new CaseDetailService();
    }

    public void requestCaseDetail(CaseDetailParams params,ServiceCallback serviceCallback) {
        if(params.checkParams()){
            RequestParams paramRequest = new RequestParams("doctor.ctsc.detail");
            paramRequest.params.put("id", params.getCaseOpenId()).build();
            sendService(paramRequest, serviceCallback);
        }
    }
}
